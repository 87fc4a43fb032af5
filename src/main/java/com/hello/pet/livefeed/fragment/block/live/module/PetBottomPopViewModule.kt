/*
 * Shows a bottom pop-up guide and two tab guide bubbles by queuing each one as a PetFloatingItem
 * in the shared FloatingViewManager, whose verifySuccess callback then does the real display.
 * Block data from resumeRefreshBlockData, or the block's floatingView on realOnResume, leads to
 * showSubTipView, which fills SubscriptionView, animates it in, schedules dismissRunnable and
 * reports the exposure to PetUbt and the data service. dismissSubView reverses the animation and
 * is reached from the timer, the view's callbacks, or a hide notice matching the shown type. The
 * tab bubbles read one-shot state from SignEarnCoinTabManager and clear it once shown.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.SignEarnCoinTabManager
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.repo.request.PetGeneralReportV2Request
import com.hello.pet.livefeed.repo.response.BoardingBubbleResponse
import com.hello.pet.support.entity.PetSubscriptionInfo
import com.hello.pet.support.floatdialog.FloatingViewManager
import com.hello.pet.support.floatdialog.PetFloatingItem
import com.hello.pet.support.floatdialog.PetFloatingViewDefaultDelegate
import com.hello.pet.support.floatdialog.PetFloatingViewDelegate
import com.hello.pet.support.service.IBubbleService
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.widget.SubscriptionView
import com.hello.pet.support.widget.highlight.HighlightPro
import com.hello.pet.support.widget.highlight.parameter.Constraints
import com.hello.pet.support.widget.highlight.parameter.HighlightParameter
import com.hello.pet.support.widget.highlight.parameter.MarginOffset
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.isVisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PetBottomPopViewModule(container: ViewGroup, iPetFlowView: com.hello.pet.livefeed.base.module.IPetFlowContext) : com.hello.pet.livefeed.base.module.PetBaseViewModule(container, iPetFlowView) {
    /**
     * Null until onViewCreated; every access uses a safe call, so any call made before then does
     * nothing to the view.
     */
    private var subscriptionView: SubscriptionView? = null
    /**
     * Kept as one instance so that removeCallbacks in dismissSubView and realOnPause cancels the
     * exact runnable that showSubTipView posted; a new lambda would not match it.
     */
    private val dismissRunnable = Runnable{dismissSubView()}
    /**
     * Set when a guide is shown and never cleared on dismiss, so it holds the last shown info;
     * onReceiveNotifyData compares its floatingViewType against each hide notice.
     */
    private var currentFloatingView:PetSubscriptionInfo? = null

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_layout_bottom_pop
    }

    override fun fetchModuleName(): String {
        return PetBottomPopViewModule::class.java.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscriptionView = view.findViewById(R.id.pet_subscript_view)
        // Starts hidden; showSubTipView uses its visibility to decide whether a guide is already
        // on screen.
        subscriptionView?.gone()
    }

    override fun onDestroyView() {
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: com.hello.pet.livefeed.base.PetRoomSubDataType) {
        when (dataType) {
            com.hello.pet.livefeed.base.PetRoomSubDataType.USER_EMPTYPLATE -> {
                // Null data is accepted as well, which queues an item with null info;
                // showSubTipView then returns early when the manager approves it.
                if(data == null || data is BlockChatMessageItemData){
                    val info = (data as?BlockChatMessageItemData)?.floatingView
                    FloatingViewManager.getInstance().addItem (
                        PetFloatingItem().apply {
                            // Falls back to 9001 when either the info or its level is null.
                            level =  if(info?.level == null) 9001 else info?.level!!
                            frame = Rect(13, 670-60, 363, 670)
                            // Type 1 picks the first name; any other type, including null, picks
                            // the second.
                            name =  if(info?.floatingViewType  == 1) "订阅引导弹窗" else  "屯粮引导弹窗"
                            delegate = object : PetFloatingViewDelegate {
                                // The manager calls this when the item may appear; since
                                // verifyFail is empty, a rejected item shows nothing.
                                override fun verifySuccess(item: PetFloatingItem) {
                                    showSubTipView(info)
                                }
                                override fun verifyFail(item: PetFloatingItem) {
                                }
                            }
                        }
                    )
                }
            }
            else -> {}
        }
    }

    override fun onReceiveNotifyData(petModuleData: com.hello.pet.livefeed.base.module.PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // A hide notice dismisses only the matching type: stock-food notices close type 2 and
        // cat-house notices close type 1, so a stock-food notice while type 1 is shown changes
        // nothing.
        if(petModuleData.dataType ==  "notice_hide_stock_food_hint"){
            if(currentFloatingView?.floatingViewType == 2){
                dismissSubView()
            }
        }else if(petModuleData.dataType ==  "notice_hide_sub_cat_house_hint"){
            if(currentFloatingView?.floatingViewType == 1){
                dismissSubView()
            }
        }
    }

    fun  showSubTipView(data : PetSubscriptionInfo?,) {
        // The exposure is tracked before the visibility check below, so a second call while the
        // view is visible still logs an exposure but does not reload the view.
        if(context == null || data == null) return
        PetUbt.trackExposeHash(
            PetExposeEvent(
                "miaowa_homepage",
                "miaowa_homepage_guide_show",
            ), hashMapOf(
                "buss_type" to (data?.floatingViewType?.toString() ?: ""),
            ).apply {
                // Base map entries are added after buss_type, so a base entry with the same key
                // replaces it.
                putAll(iPetFlowView?.fetchBaseUbtMap() ?: hashMapOf())
            })
        if (subscriptionView?.isVisible() == true) return
        subscriptionView?.loadView(data)
        subscriptionView?.visible()
        currentFloatingView = data

        // Both the view's own dismiss and the right click go through dismissSubView, which also
        // cancels the pending auto-dismiss.
        subscriptionView?.setOnDismissPopupListener {
            dismissSubView()
        }

        subscriptionView?.setOnRightClick {
            dismissSubView()
            PetUbt.trackClickHash(
                PetClickEvent(
                    "miaowa_homepage_guide_cli",
                    "miaowa_homepage",
                ), hashMapOf(
                    "buss_type" to (data?.floatingViewType?.toString() ?: ""),
                ).apply {
                    putAll(iPetFlowView?.fetchBaseUbtMap() ?: hashMapOf())
                })
            // Type 1 forwards a subscribe notice and type 2 a stock-food notice to other modules;
            // any other type only dismisses and tracks.
            when (data?.floatingViewType) {
                1 -> {
                    val petModuleData = com.hello.pet.livefeed.base.module.PetModuleData()
                    petModuleData.dataType = "notice_view_subscribe_cat_house"
                    notifyData(petModuleData)

                }
                2 -> {
                    val petModuleData = com.hello.pet.livefeed.base.module.PetModuleData()
                    petModuleData.dataType = "notice_click_to_stock_food"
                    notifyData(petModuleData)
                }
            }
        }
        subscriptionView?.let {
            // Slides up 200 px from below while fading in, both over 300 ms. It auto-dismisses
            // after 10 000 ms unless realOnPause or an earlier dismiss removes the callback first.
            ObjectAnimator.ofFloat(it, "translationY", 200f, 0f).setDuration(300).start()
            ObjectAnimator.ofFloat(subscriptionView, "alpha", 0f, 1f).setDuration(300).start()
            it.postDelayed(dismissRunnable,10 *1000L)
        }

        // The report runs in its own coroutine alongside the animation, and its fields come from
        // the current block data rather than from the data argument.
        ComponentScope().launch {
            fetchDataService()?.reportGeneral(
                PetGeneralReportRequest().apply {
                    userId = fetchUserId()
                    catHouseId = fetchCurrentBlockData()?.catHouseId
                     when(data.floatingViewType){
                         1 -> {
                             // For type 1, a missing reportMap value falls back to 28 and
                             // modalClick to false; type 2 is always 30, and other types leave the
                             // request defaults.
                             businessType =
                                 fetchCurrentBlockData()?.reportMap?.floatingView?.businessType
                                     ?: 28
                             modalClick = fetchCurrentBlockData()?.reportMap?.floatingView?.modalClick ?: false
                             reportData = fetchCurrentBlockData()?.reportMap?.floatingView?.reportData
                         }
                         2 -> {
                             businessType = 30
                         }
                     }
                },
                { }
            )
        }
    }

    fun dismissSubView() {
        // The timer is cancelled first so the posted runnable cannot start a second dismiss after
        // a manual one.
        subscriptionView?.removeCallbacks(dismissRunnable)
        ObjectAnimator.ofFloat(subscriptionView, "translationY", 0f, 200f).setDuration(300).start()
        val anim = ObjectAnimator.ofFloat(subscriptionView, "alpha", 1f, 0f).setDuration(300)
        // Only the fade animator carries the listener: the view becomes gone when the fade ends,
        // and then this one-off animator's listeners are removed.
        anim.addListener(object : PetAnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                subscriptionView?.gone()
                anim.removeAllUpdateListeners()
                anim.removeAllListeners()
            }
        })
        anim.start()
    }

    override fun realOnResume() {
        // Reset runs before anything is queued on this resume, so the items below are added after
        // it.
        FloatingViewManager.getInstance().reset()
        if(fetchCurrentBlockData()?.floatingView  == null) {

        }else {
            // Nothing is queued if the user is subscribed or the notice was already shown;
            // verifySuccess sets hasShowNotice, so later resumes with the same block data skip it.
            if (fetchCurrentBlockData()?.subscribeFlag == true || fetchCurrentBlockData()?.floatingView?.hasShowNotice  == true) {

            }else{
                val info = fetchCurrentBlockData()?.floatingView
                FloatingViewManager.getInstance().addItem(
                    PetFloatingItem().apply {
                        // The default here is 9101, not the 9001 used by resumeRefreshBlockData.
                        level = fetchCurrentBlockData()?.floatingView?.level ?: 9101
                        frame = Rect(13, 670 - 60, 363, 670)
                        name = "订阅引导弹窗"
                        delegate = object : PetFloatingViewDefaultDelegate {
                            override fun verifySuccess(item: PetFloatingItem) {
                                showSubTipView(info)
                                fetchCurrentBlockData()?.floatingView?.hasShowNotice = true
                            }
                        }
                    }
                )
            }

        }

        // boardingBubble supplies the bubble info here. A null result means no market guide is
        // queued.
        showNewMarketGuid(activity, R.id.register_tab_llt, SignEarnCoinTabManager.boardingBubble)
        // The market guide is queued at level 100001 and this bubble at 9102.
        showCircleTabBubble()
    }

    private fun showCircleTabBubble() {
        val bubble = SignEarnCoinTabManager.bubble
        // Returns when no bubble is pending; verifySuccess clears it, so one bubble is shown at
        // most once.
        if (null == bubble) return
        FloatingViewManager.getInstance().addItem(
            PetFloatingItem().apply {
                level = 9102
                frame = Rect(100, 670 - 66, 375 - 24, 741)
                name = "猫友圈tab引导气泡"
                delegate = object : PetFloatingViewDefaultDelegate {
                    override fun verifySuccess(item: PetFloatingItem) {
                        HelloRouter.getService(IBubbleService::class.java)?.showTabBubble(bubble, true)
                        SignEarnCoinTabManager.bubble = null // 只触发一次
                    }
                }
            }
        )
    }

    /**
     * 新人引导集市tab气泡
     */
    private fun showNewMarketGuid(
        activity: Activity?,
        highlightViewId: Int,
        bubbleInfo: BoardingBubbleResponse?,
    ) {
        if (null == bubbleInfo) return
        // Checked here when queuing and checked again in realShowNewMarketGuid, since the activity
        // can become unavailable before the manager approves the item.
        if (ActivityUtils.isContextUnavailable(activity)) return

        FloatingViewManager.getInstance().addItem(
            PetFloatingItem().apply {
                level = 100001
                frame = Rect(49, 741 - 96, 326, 741)
                name = "新人引导集市tab气泡"
                delegate = object : PetFloatingViewDefaultDelegate {
                    override fun verifySuccess(item: PetFloatingItem) {
                        realShowNewMarketGuid(activity, highlightViewId, bubbleInfo)
                    }
                }
            }
        )
    }

    /**
     * 新人引导集市tab气泡
     */
    private fun realShowNewMarketGuid(
        activity: Activity?,
        highlightViewId: Int,
        bubbleInfo: BoardingBubbleResponse?,
    ) {
        if (ActivityUtils.isContextUnavailable(activity)) return

        if (activity != null) {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.pet_market_guid_layout, null, false)
            // Only a RegisterTabActivity host gets the bubble; other hosts return without showing
            // anything.
            if (activity !is RegisterTabActivity) return
            //更新内容
            val ivPic = view.findViewById<ImageView>(R.id.iv_pic)
            val tvTitle = view.findViewById<TextView>(R.id.tv_guid_title)
            val tvSubTitle = view.findViewById<TextView>(R.id.tv_guid_sub_title)
            tvTitle.text = bubbleInfo?.title ?: ""
            tvSubTitle.text = bubbleInfo?.subTitle ?: ""
            Glide.with(activity as FragmentActivity)
                .load(bubbleInfo?.icon ?: "")
                .into(ivPic)

            val llTab = activity.findViewById<LinearLayout>(highlightViewId)
            // Highlighting child 3 needs at least four tabs; returning here leaves boardingBubble
            // set, so the guide is queued again on the next resume.
            if ((llTab?.childCount ?: 0) <= 3) {
                return//tab数量不足，集市tab从0开始计数是3
            }
            // The margin depends on the registered tab count: 6 gives 93 dp and any other count
            // gives 22 dp; it is passed negated, for example -dp2px(93), as the third MarginOffset
            // argument.
            val size = TabRegisterManager.getInstance().registers.size
            var marginB = 22f
            when (size) {
                5 -> {
                    marginB = 22f
                }
                6 -> {
                    marginB = 93f
                }
            }
            val hl = HighlightPro.with(activity)
                .setHighlightParameter {
                    HighlightParameter.Builder()
                        .setHighlightView(llTab.getChildAt(3))
                        .setTipsView(view)
                        .setConstraints(Constraints.BottomToTopOfHighlight + Constraints.EndToEndOfHighlight)
                        .setMarginOffset(MarginOffset(0, 0, -DpUtils.dp2px(marginB), 0))
                        .build()
                }
                .enableHighlight(false)
                .interceptBackPressed(false)

            // The bubble is dismissed after 8000 ms through a main-looper handler that is separate
            // from this module's lifecycle.
            hl.show()
            Handler(Looper.getMainLooper()).postDelayed({
                hl.dismiss()
            }, 8000)
            //标记显示时间
            SignEarnCoinTabManager.savedInterval = System.currentTimeMillis()
            SignEarnCoinTabManager.lastTabType = bubbleInfo?.newcomerType
            SignEarnCoinTabManager.boardingBubble = null // 只触发一次
            // The user id comes from shared preferences and is an empty string when the key is
            // absent.
            val petId = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")?.getString("key_miaowa_id") ?: ""

            val request = PetGeneralReportV2Request()
            request.businessType = 38
            request.userId = petId
          // The V2 report runs on the IO dispatcher; the response is awaited, and its result is
          // not used.
          GlobalScope.launch(context = Dispatchers.IO) {
                val call = PetLiveFeedServiceProvider.getService().reportGeneralV2(request)
                call.awaitHiResponse()
            }

            PetUbt.trackExposeHash(
                PetExposeEvent(
                    "miaowa_homepage",
                    "miaowa_app_home_tab4_coupon_show",
                ), hashMapOf<String, String>().apply {
                    // The type entry is added only when newcomerType is non-null; otherwise the
                    // map stays empty.
                    bubbleInfo?.newcomerType?.let { put("type", it.toString()) }
                }
            )
        }
    }

    override fun realOnPause() {
        // Hides the view at once with no animation and cancels the timer; currentFloatingView
        // keeps its last value.
        subscriptionView?.gone()
        subscriptionView?.removeCallbacks(dismissRunnable)
    }
}
