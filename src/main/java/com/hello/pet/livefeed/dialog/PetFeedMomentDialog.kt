/*
 * Shows a bottom-anchored dialog that plays a feed moment from itemData, loads its material info,
 * and opens the moment detail page when the look-more text is tapped. onCreate sets the style and
 * starts the material request at once, so the request runs while the view is still being built.
 * onViewCreated then fills the item view after layout. A successful response adds the tag name,
 * stores materialContentId for both tracking events, and sends an exposure event. The item view's
 * playback follows this fragment's onPause, onResume and onDestroyView, and petScope is cancelled
 * in onDestroy.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetMomentMaterialInfoRequest
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.livefeed.widget.PetFeedMomentDetailItemView
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 底部弹层，展示动态内容，可跳转动态详情页
 */
class PetFeedMomentDialog(var activity: WeakReference<Activity>? = null,
var itemData: BlockChatMessageItemData? = null): DialogFragment() {
    private val httpService: PetLiveFeedService = PetLiveFeedServiceProvider.getService()
    /**
     * Runs the material request; it is cancelled in onDestroy so a late response does not run
     * after the fragment is gone.
     */
    private val petScope = ComponentScope()

    /**
     * Set through setAdSource, which must happen before onViewCreated's posted block runs for the
     * item view to get it; it is also sent as ad_source when opening the detail page.
     */
    private var adSource: String? = null
    private var mLabelId: String? = null
    /**
     * Stays null until the material request succeeds, so a click before then tracks an empty
     * itemid.
     */
    private var materialContentId: String? = null

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // setStyle only affects the dialog if it is called before the dialog is created, which is
        // why it sits in onCreate.
        setStyle(STYLE_NO_TITLE,R.style.DialogFragFullScreen)
        getMaterialInfo()
    }

    override fun onCreateView(inflater:LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view=inflater.inflate(R.layout.pet_feed_moment_layout,container,false)

        // Anchors the window to the bottom at full screen width, with height from content and a
        // light 0.3 dim behind it.
        dialog?.window?.run {
            val attr=attributes
            attr?.gravity=Gravity.BOTTOM
            attr?.width= ViewGroup.LayoutParams.MATCH_PARENT
            attr?.height= ViewGroup.LayoutParams.WRAP_CONTENT
            attributes=attr

            setDimAmount(0.3f)
        }

        // The navigation bar colour set here is released again in onDestroyView.
        ImmersionBar.with(this)
            .navigationBarColor(R.color.pet_color_18181F)
            .fitsSystemWindows(false)
            .init()

        return view
    }

    override fun onViewCreated(view:View,savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)
        // Deferred with post so that width is read after this callback returns; during
        // onViewCreated the view has not been measured and width is still 0. For example, width
        // 1040 gives 1040 / 1.733 ≈ 600.1, so the video height becomes 600.
        requireView().findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.post {
            requireView().findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.run {
                setAdSource(this@PetFeedMomentDialog.adSource)
                setActivity(this@PetFeedMomentDialog.activity)
                setViewType(1)
                setCatHouseId(this@PetFeedMomentDialog.itemData?.catHouseId.orEmpty())
                //根据宽度 初始化高度 宽高比例：1.733:1
                setVideoHeight((width / 1.733f).toInt())
                setData(this@PetFeedMomentDialog.itemData)
            }

        }
        //查看更多，跳转详情页
        requireView().findViewById<TextView>(R.id.tv_look_feed_moment)?.run {
            setDebouncedClickListener {
                goToMomentDetailActivity()
                PetUbt.trackClickHash(
                    PetClickEvent(
                        "miaowa_app_homepage_comment_content_more_cli",
                        "miaowa_homepage"
                    ),
                    hashMapOf("cathouseId" to itemData?.catHouseId.orEmpty(),
                        "itemid" to materialContentId.orEmpty()
                    )
                )
            }
        }
    }

    /**
     * 获取物料信息接口
     */
    private fun getMaterialInfo(success:(() -> Unit)? = null){
        // Runs on the main dispatcher, so the view lookup and tag update below happen on the UI
        // thread.
        petScope.launch(Dispatchers.Main) {
            val request= PetMomentMaterialInfoRequest()
            // itemData may be null, in which case the request goes out with no userMessageId.
            request.userMessageId=itemData?.id
            httpService.fetchPetMomentMaterialInfo(request).awaitHiResponse().let {
                // On failure or null data nothing happens: no tag name, no exposure event, and
                // success is not invoked.
                if (it.isSuccess) {
                    it.data?.run {
                        this@PetFeedMomentDialog.mLabelId=this.labelId
                        this@PetFeedMomentDialog.materialContentId=this.materialContentId
                        // The safe call skips the tag name if the view does not exist yet when the
                        // response arrives.
                        this@PetFeedMomentDialog.view?.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.setTagName(this.labelName)

                        PetUbt.trackExposeHash(
                            PetExposeEvent(
                                "miaowa_homepage",
                                "miaowa_app_homepage_comment_content_show"
                            ),
                            hashMapOf("cathouse_id" to (this@PetFeedMomentDialog.itemData?.catHouseId.orEmpty()).toString(),
                                "itemid" to (this@PetFeedMomentDialog.materialContentId.orEmpty()).toString()
                            )
                        )

                        success?.invoke()
                    }
                }
            }
        }
    }

    /**
     * 跳转图文动态详情页
     */
    private fun goToMomentDetailActivity(){
        val params = HashMap<String, String>()
        // Null values become empty strings so that every parameter is present in the route URL;
        // label_type and jump_source are fixed values.
        params["ad_source"] = (adSource ?: "").toString()
        params["last_id"] = (itemData?.id ?: "").toString()
        params["label_type"] = "1"
        params["cat_house_id"] = (itemData?.catHouseId.orEmpty()).toString()
        params["jump_source"] = "0"
        val routeUrl = PetRoutes.buildUrl("/pet/momentDetail", params)
        RouterBuilder.with(requireContext()).url(routeUrl).start()
    }

    fun show(manager: FragmentManager) {
        // Uses the class's simple name as the fragment tag.
        super.show(manager,javaClass.kotlin.simpleName)
    }

    fun setAdSource(adSource: String?){
        this.adSource=adSource
    }

    /**
     * 页面停止播放
     */
    override fun onPause() {
        super.onPause()
        // Forwards the pause to the item view so that it stops playback along with the page.
        requireView().findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.onPause()
    }

    /**
     * 页面开始恢复播放
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.cancelDownload()
        requireView().findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.onRelease()
        // Any exception from destroy is only printed and does not stop onDestroyView.
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so that a pending material response no longer updates
        // state or sends events.
        petScope.cancel()
        super.onDestroy()
    }
}
