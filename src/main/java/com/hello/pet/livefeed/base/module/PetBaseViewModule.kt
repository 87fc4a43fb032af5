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

    /** The feed source (ad source) of the page. */
    val mAdSource: String?
        get() = iPetFlowView.fetchAdSource()

    /** The block's place in its feed. */
    val position: Int
        get() = iPetFlowView.fetchBlockPosition()

    fun fetchDataService(): IBlockDataService? = iPetFlowView.fetchBlockDataService()

    /** Whether the module's block is the one shown. */
    fun isCurrentBlockPosition(): Boolean = iPetFlowView.isCurrentBlockPosition()

    /** Whether the cat house plays in the small window (the anchor has the full window); null without a block. */
    fun isCatSmallWindowStyle(): Boolean? =
        fetchCurrentBlockData()?.let { it.anchorType == "change_anchor_live_big_full_window" }

    /** Whether the page is a guard's (anchor's) live page. */
    fun isGuardLivePage(): Boolean? = iPetFlowView.isGuardLivePage()

    fun toast(msg: String?) {
        HMUIToast.toast(context, msg)
    }

    override fun fetchModuleName(): String = javaClass.simpleName

    override fun show() {
        if (this::moduleView.isInitialized) moduleView.visibility = View.VISIBLE
    }

    override fun hide() {
        if (this::moduleView.isInitialized) moduleView.visibility = View.GONE
    }

    fun isSingleActivity(): Boolean? = iPetFlowView.isSingleActivity()

    fun fetchCurrentBlockPosition(): Int? = iPetFlowView.fetchCurrentBlockPosition()

    /** The signed-in user's id, null when nobody is signed in. */
    fun fetchUserId(): String? = ActivityUtils.getUserId(context)

    fun isActivityDestroy(): Boolean = ActivityUtils.isActivityDestroy(activity)
}
