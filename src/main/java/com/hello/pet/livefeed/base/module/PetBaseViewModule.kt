package com.hello.pet.livefeed.base.module

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.ui.widget.HMUIToast

/**
 * Base of the view modules: inflates its layout into [container] when the page's view is created,
 * reads the block through [iPetFlowView] and sends its events to the page with [notifyData].
 */
abstract class PetBaseViewModule(
    protected val container: ViewGroup,
    protected val iPetFlowView: IPetFlowContext
) : IPetViewModule {

    private var updateControl: IPetUpdateBlockDataListener? = null

    private lateinit var moduleView: View

    /** The module's own view, set by [initView]. */
    protected var view: View
        @JvmName("fetchModuleView") get() = moduleView
        @JvmName("putModuleView") set(value) {
            moduleView = value
        }

    val context: Context
        get() = container.context

    val activity: Activity?
        get() = iPetFlowView.fetchActivity()

    /** The page's root view, holding every module's view. */
    protected val mRootView: FrameLayout
        get() = iPetFlowView.fetchRootView()

    abstract fun fetchContentViewLayoutId(): Int

    fun getView(): View = moduleView

    open fun initView() {
        view = LayoutInflater.from(context).inflate(fetchContentViewLayoutId(), container, false)
        container.addView(view)
    }

    override fun bindUpdateControl(listener: IPetUpdateBlockDataListener) {
        updateControl = listener
    }

    /** Sends [petModuleData] to the page, which hands it to all its modules. */
    fun notifyData(petModuleData: PetModuleData) {
        updateControl?.onUpdateData(petModuleData)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
    }

    override fun realOnResume() {
    }

    override fun realOnPause() {
    }

    override fun onDestroyView() {
    }

    fun fetchCurrentBlockData(): BlockRoomData? = iPetFlowView.fetchCurrentBlockData()

    fun isSingleActivity(): Boolean? = iPetFlowView.isSingleActivity()

    /** Where the page was opened from (the feed's ad source). */
    protected val mAdSource: String?
        get() = iPetFlowView.fetchAdSource()

    /** The block's place in the feed. */
    protected val position: Int
        get() = iPetFlowView.fetchBlockPosition()

    fun fetchDataService(): IBlockDataService? = iPetFlowView.fetchBlockDataService()

    fun fetchCurrentBlockPosition(): Int? = iPetFlowView.fetchCurrentBlockPosition()

    /** The signed-in user's id, null when nobody is signed in. */
    fun fetchUserId(): String? = ActivityUtils.getUserId(context)

    fun isActivityDestroy(): Boolean = ActivityUtils.isActivityDestroy(activity)

    /** Whether the room shows the cat full screen with the anchor in a small window; null without block data. */
    fun isCatSmallWindowStyle(): Boolean? =
        fetchCurrentBlockData()?.let { it.anchorType == "change_anchor_live_big_full_window" }

    /** Shows the module's view. */
    open fun show() {
        getView().visibility = View.VISIBLE
    }

    /** Hides the module's view. */
    open fun hide() {
        getView().visibility = View.GONE
    }

    fun toast(msg: String?) {
        HMUIToast.toast(context, msg)
    }
}
