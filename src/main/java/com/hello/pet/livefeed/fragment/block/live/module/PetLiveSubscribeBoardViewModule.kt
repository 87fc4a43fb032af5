/*
 * Shows a subscribe tip card over a live block, driven entirely by notify messages exchanged with
 * sibling modules. onReceiveNotifyData dispatches on dataType strings. On fragment show it asks
 * another module for a width and applies it to the tip container. A tip message loads its image
 * and forwards the data with a delay. An animator request plays a pop-in, a bounce and a timed
 * pop-out. While the cat small-window style is active, nothing beyond the base class handling
 * runs. The pending pop-out sits on mainHandler, so onDestroyView cancels it.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.os.Handler
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.support.animation.AnimationHelper
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.support.ui.view.ViewAnimUtil

class PetLiveSubscribeBoardViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) : PetBaseViewModule(container, iPetFlowView) {

    private var petSubTipImageGroup: ConstraintLayout? = null
    private var petSubTipImage: ImageView? = null



    override fun initView() {
        super.initView()
        petSubTipImageGroup = getView().findViewById(R.id.pet_sub_tip_image_group)
        petSubTipImage = getView().findViewById(R.id.pet_sub_tip_image)
    }

    override fun realOnResume() {

    }

    override fun realOnPause() {

    }

    override fun fetchModuleName(): String {
        return PetLiveSubscribeBoardViewModule::class.java.simpleName
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // A null result from isCatSmallWindowStyle does not equal true, so handling continues in
        // that case.
        if (isCatSmallWindowStyle() == true) return
        when {
            petModuleData.dataType == "showSubscribeAnimatorWithImage" -> {
                //外面触发显示，显示完成后回调tcp
                showSubscribeAnimatorWithImage(true)
            }
            petModuleData.dataType == "onFragmentShow" -> {
                petSubTipImageGroup?.let {
                    val data = PetModuleData()
                    data.dataType = "fetch_ll_subscribe_layout_width"
                    //按返回的宽度设置提示图容器宽度
                    data.callBack = { width ->
                        if (width is Int) {
                            // Reassigning layoutParams, not just mutating them, makes the view
                            // request a new layout with the received width.
                            val params = it.layoutParams
                            params.width = width
                            it.layoutParams = params
                        }
                    }
                    // The answer comes back only through the callback above; if no module replies,
                    // the container keeps its current width.
                    notifyData(data)
                }
            }
            petModuleData.dataType == "showSubTipsWithImage" -> {
                // The payload must be a BlockChatMessageItemData, or the cast throws
                // ClassCastException.
                showSubTipsWithImage(petModuleData.data as BlockChatMessageItemData)
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the module; it only carries the delayed
     * pop-out queued by the show animation.
     */
    private var mainHandler: Handler = Handler()

    private fun showSubTipsWithImage(data: BlockChatMessageItemData) {
        // Returns before tracking or loading anything when there is no context or the activity is
        // already destroyed.
        if (context == null || isActivityDestroy()) return
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_app_tishikapian_show"), hashMapOf("cat_house_id" to data.catHouseId))

        // The forwarded delay is 3000 ms when the container view was never found and 1000 ms when
        // it exists; the receiver reads it from extraData under "delay".
        val wait = if (petSubTipImageGroup == null) {
            3000L
        } else 1000L

        // petSubTipImage is non-null-asserted here, so initView must have found it in the layout.
        Glide.with(context!!).load(data.image).into(petSubTipImage!!)

        val _data = PetModuleData()
        _data.dataType = "showSubTipsWithImage_to_subscribe_view_module"
        _data.data = data
        _data.extraData = hashMapOf("delay" to wait)
        notifyData(_data)
    }

    /**
     * With show true, the container is made visible, scales 0 to 1 over 300 ms, dips to 0.8 over
     * 200 ms, returns to 1 over 240 ms, and schedules the reverse 2000 ms later. With show false,
     * it scales 1 to 0 over 300 ms, is hidden, and tcpSubscribeAnimator is sent.
     */
    private fun showSubscribeAnimatorWithImage(show: Boolean) {
        val scaleFrom = if (show) 0f else 1f
        val scaleTo = if (show) 1f else 0f
        if (show) {
            petSubTipImageGroup?.let {
                ViewAnimUtil.show(it)
            }
        }
        AnimationHelper.startScaleAnimation(petSubTipImageGroup, 1f, 1f, scaleFrom, scaleTo, 300, null) {
            if (show) {
                AnimationHelper.startScaleAnimation(petSubTipImageGroup, 1f, 1f, 1f, 0.8f, 200, DecelerateInterpolator()) {
                    AnimationHelper.startScaleAnimation(petSubTipImageGroup, 1f, 1f, 0.8f, 1f, 240, AccelerateInterpolator()) {
                        petSubTipImageGroup?.let {
                            ViewAnimUtil.show(it)
                        }
                        // Queued on mainHandler so that onDestroyView can cancel it; it re-enters
                        // this method with false to run the hide branch.
                        mainHandler.postDelayed({
                            showSubscribeAnimatorWithImage(false)
                        }, 2000)
                    }
                }
            } else {
                petSubTipImageGroup?.let {
                    ViewAnimUtil.hide(it)
                }
                // Only the hide branch sends this, so the notification marks the end of the whole
                // show-and-hide sequence.
                val _data = PetModuleData()
                _data.dataType = "tcpSubscribeAnimator"
                notifyData(_data)
            }
        }
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_subscribe_small_window_view_module_layout
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {

    }

    override fun onDestroyView() {
        // Dropping the queued pop-out means tcpSubscribeAnimator is never sent for an animation
        // interrupted by view destruction.
        mainHandler.removeCallbacksAndMessages(null)

    }

}
