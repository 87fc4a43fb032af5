/*
 * Shows a promotional guide image over a live-feed block and runs a "pay with light" flow driven
 * by module notifications. Other modules send data types to onReceiveNotifyData: "saveLightTCP"
 * stores the modal data, "loadFeedLightImg" loads the image and plays a scale-in animation 300 ms
 * later, and "payWithLightModal" opens a web alert, hides the guide and logs a click. When the
 * animation ends, a "startWebViewAnim" notice is posted after 600 ms and a "hide_light_anim"
 * notice after the show time. On resume it may wait 1 s, fetch user config and ask the bottom tab
 * service to show a mine-tab bubble, recording in shared preferences that it was shown.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.fragment.block.presenter.LiveBlockPresenter
import com.hello.pet.livefeed.utils.BubbleTracker
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.alert.wukong.UrlAlert
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.config.AppConfig
import com.hello.pet.support.service.IBubbleService
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter
import java.text.SimpleDateFormat
import java.util.Date

class PetLiveFeedGuidViewModule(container: ViewGroup,
    iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView) {

    private var petTouWeiGuidImg: ImageView?=null
    private var petTouWeiGuidIcon: ImageView?=null
    /**
     * Set when "saveLightTCP" data arrives and reset in cleanFeedLightTCPData.
     */
    private var isFeedLightTCP = false
    /**
     * Filled by "saveLightTCP". Its modalDetailData supplies the image URL and the alert fields.
     * While it is null, every lookup falls back to a default or to null.
     */
    var payWithLightModalData: BlockChatMessageItemData?=null
    /**
     * Created on first use in payWithLightCallBack. Pending posts on it are cleared in
     * onDestroyView.
     */
    var mHandler: Handler?=null

    override fun initView() {
        super.initView()
        petTouWeiGuidImg=view.findViewById(R.id.pet_tou_wei_guid_img)
        petTouWeiGuidIcon=view.findViewById(R.id.pet_tou_wei_guid_icon)
    }

    override fun fetchModuleName(): String {
        return PetLiveFeedGuidViewModule::class.java.simpleName
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_feed_guid_view_module_layout
    }

    /**
     * Bound to the looper of the thread that builds the module. It carries the 300 ms and 600 ms
     * delays and is cleared in onDestroyView.
     */
    private var mainHandler=Handler()

    /**
     * Starts the image load, then runs startScaleInAnim 300 ms later whether or not the load has
     * finished. showTime is passed on to the hide timer. petTouWeiGuidImg must already be bound by
     * initView, or the !! throws.
     */
    @SuppressLint("CheckResult")
    fun loadFeedLightImg(showTime: Int?){

        var defaultUrl = "https://resource.petapp.example/pet_tou_wei_guide.png"

        // The default URL is replaced only when the key exists and its value is non-null. A key
        // whose value is null keeps the default.
        payWithLightModalData?.modalDetailData?.let{
            if(it.containsKey("buttonText")){
                defaultUrl = it["buttonText"]?.toString() ?: defaultUrl
            }
        }

        // With no context the image is not loaded, but the animation is still scheduled below.
        context?.let {
            Glide.with(it)
                .load(defaultUrl)
                .into(petTouWeiGuidImg!!)
        }

        mainHandler.postDelayed({
            startScaleInAnim(showTime)
        }, 300)
    }

    /**
     * Fills the alert's parameters from modalDetailData and opens a UrlAlert on the URL preloaded
     * for "feed_lamp_sign". Any exception is caught here, so payWithLightModal still goes on to
     * its cleanup steps.
     */
    private fun showFeedWithLightDialog(){
        try {
            val map = HashMap<String, Any?>()
            map["dialogMessage"] = payWithLightModalData?.modalDetailData?.get("payText")
            map["productionId"] = payWithLightModalData?.modalDetailData?.get("rechargeKey")
            map["title"] = "\u5feb\u6765\u5582\u5582\u6d41\u6d6a\u732b\u732b\u5427!"
            map["payKey"] = payWithLightModalData?.modalDetailData?.get("payKey")
            map["timeLimit"] = "00:34:56"
            map["lottie-pay"] = payWithLightModalData?.modalDetailData?.get("payButtonText")
                ?: "https://resource.petapp.example/lamp-data.json"
            val alert = UrlAlert(
                activity,
                map,
                AlertPreloader.getInstance().getUrl("feed_lamp_sign")
            )
            // The web page reports results as a map. Only the "action" key is read, and actions
            // other than the two below are ignored.
            alert.onCallNativeCallback { call ->
                Log.d("uc", "onCallNative $call")
                if (call.containsKey("action")) {
                    when (call["action"]) {
                        "paySucces" -> {
                            // Opens the feed 1 s later, closes the alert, then tells other modules
                            // that the payment succeeded.
                            payWithLightCallBack()
                            alert.dismiss()
                            notifyData(PetModuleData().apply {
                                dataType = "light_pay_success"
                            })
                        }
                        "cancel" -> {
                            alert.dismiss()
                            // On cancel, the landing-feed guide is notified at most once per day.
                            // Removing the flag means it stays off until something sets it again.
                            if (checkNeedShowLandingFeedGuid()) {
                                KeyValueStore.INSTANCE.remove("PET_SHOW_LANDING_FEED_KEY")
                                notifyData(PetModuleData().apply {
                                    dataType = "com.live.feed.landing"
                                })
                            }
                        }
                    }
                }
            }
            alert.show()
        } catch (e: Exception) {

        }
    }

    /**
     * Returns true only when the user feeds no cat house, the stored flag is "true", and today's
     * date string differs from the stored one. Returning true also stores today's date, so each
     * call consumes the check: a second call on the same day returns false.
     */
    private fun checkNeedShowLandingFeedGuid(): Boolean {
        // If there is no block data or liteInfo, this check is skipped and does not block the
        // guide.
        fetchCurrentBlockData()?.catHouseDetail?.liteInfo?.let {
            if (it.feedCatHouseNumber != 0) return false
        }
        if (KeyValueStore.INSTANCE.get("PET_SHOW_LANDING_FEED_KEY", "false") != "true") {
            return false
        }
        val date = Date()
        // yyyyMMdd in local time, so comparing the strings limits the guide to one showing per
        // calendar day.
        val sdf = SimpleDateFormat("yyyyMMdd")
        val dateString = sdf.format(date)
        if (dateString == KeyValueStore.INSTANCE.get("PET_SHOW_LANDING_FEED_DAY_KEY", "")) {
            // Already shown today
            return false
        }
        KeyValueStore.INSTANCE.put("PET_SHOW_LANDING_FEED_DAY_KEY", dateString)
        return true
    }

    /**
     * After 1 s, sets the ad source on the trace manager, then opens the feed for the current
     * block. The order matters so that the trace value is in place before openFeed runs.
     */
    private fun payWithLightCallBack() {
        if (mHandler == null) {
            mHandler = Handler()
        }
        mHandler?.postDelayed({
            PetRecTraceManager.dslFeedAdsource = iPetFlowView.fetchAdSource()
            LiveFeedPresenter.getInstance().openFeed(activity, fetchCurrentBlockData())
        }, 1000L)
    }

    /**
     * Tells other modules the modal is no longer pending, hides both guide views and asks for the
     * light animation to be hidden. payWithLightModalData is left as it is.
     */
    private fun cleanFeedLightTCPData() {
        notifyData(PetModuleData().apply {
            dataType = "isPayWithLightModal"
            data = false
        })
        isFeedLightTCP = false
        petTouWeiGuidImg?.visibility = View.GONE
        petTouWeiGuidIcon?.visibility = View.GONE

        notifyData(PetModuleData().apply {
            dataType = "hide_light_anim"
        })
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)

        if (petModuleData.dataType == "payWithLightModal") {
            payWithLightModal()
        } else if (petModuleData.dataType == "cleanFeedLightTCPData") {
            cleanFeedLightTCPData()
        } else if (petModuleData.dataType == "saveLightTCP") {
            // The cast accepts null. Any non-null object of another type throws
            // ClassCastException.
            payWithLightModalData =
                petModuleData.data as BlockChatMessageItemData?
            isFeedLightTCP = true
        } else if (petModuleData.dataType == "loadFeedLightImg") {
            // A null value here makes cancelLightModal fall back to 5 seconds.
            loadFeedLightImg((petModuleData.data) as Int?)
        }
    }

    /**
     * The dialog is built first, while modalDetailData is read. The guide is then hidden at once,
     * and the click is logged last.
     */
    private fun payWithLightModal(){
        showFeedWithLightDialog()
        cleanFeedLightTCPData()
        feedLightTipsClickUbt()
    }

    private fun feedLightTipsClickUbt(){
        try {
            val pageInfo = PetClickEvent(
                "miaowa_app_feedtips",
                "miaowa_homepage",
                "miaowa"
            )
            val map = HashMap<String, String>()
            val ubtInfo = PetBaseUbtInfo().apply {
                adSource = mAdSource
            }
            PetUbt.trackClickHash(pageInfo, map, ubtInfo)
        }catch (e: Exception){

        }
    }

    /**
     * Makes both views visible but animates only the image. Each call also logs an exposure. If
     * the mine-friend bubble flag is already set, it tells the bottom tab to hide its new-style
     * tips and set the mine tab icon.
     */
    fun startScaleInAnim(showTime: Int?) {
        petTouWeiGuidImg?.visibility = View.VISIBLE
        petTouWeiGuidIcon?.visibility = View.VISIBLE
        val anim = AnimationUtils.loadAnimation(context, R.anim.pet_tou_wei_guide_scale)
        petTouWeiGuidImg?.startAnimation(anim)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                mainHandler.postDelayed({
                    notifyData(PetModuleData().apply {
                        dataType = "startWebViewAnim"
                    })
                }, 600)
                // The hide timer starts only when the scale-in ends, so the guide stays up for the
                // animation's length plus showTime seconds.
                cancelLightModal(showTime)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        feedLightTipsExposeUbt()
        if (SharedPrefs.getInstance(context).getBoolean("SHOW_MINE_FRIEND_BUBBLE", false)) {
            HelloRouter.getService(IBottomTabService::class.java)
                ?.notifyEvent("hideNewStyleTips", null)

            HelloRouter.getService(IBottomTabService::class.java)
                ?.notifyEvent("SET_SRC_MINE_TAB_ICON",null)
        }
    }

    /**
     * Hides the light animation after [showTime] seconds (5 by default).
     */
    private fun cancelLightModal(showTime: Int? = 5){
        // For example, showTime 3 gives a 3000 ms delay and null gives 5000 ms.
        val second = showTime ?: 5
        // This is posted on the image view, not on mainHandler, so clearing mainHandler does not
        // remove it.
        petTouWeiGuidImg?.postDelayed({
            notifyData(PetModuleData().apply {
                dataType = "hide_light_anim"
            })
        }, second*1000L)
    }

    private fun feedLightTipsExposeUbt(){
        try {
            val pageInfo = PetExposeEvent(
                "miaowa_homepage",
                "miaowa_app_feedtips",
                "miaowa_app_feedtips"
            )
            val map = HashMap<String, String>()
            val ubtInfo = PetBaseUbtInfo().apply {
                adSource = mAdSource
            }
            PetUbt.trackExposeHash(pageInfo, map, ubtInfo)
        }catch (e: Exception){

        }
    }

    override fun realOnPause() {

    }

    /**
     * Each resume runs the bubble check again.
     */
    override fun realOnResume() {
        showMineGuideBubble()
    }

    /**
     * Built on first use, which happens only inside the delayed bubble check.
     */
    private val livePresenter: LiveBlockPresenter by lazy {
        LiveBlockPresenter()
    }

    override fun resumeRefreshBlockData(
        data: Any?,
        dataType: PetRoomSubDataType
    ) {

    }

    /**
     * Decides whether to show the mine-tab friend bubble. A pending sharedFlag is consumed first,
     * then the check stops for a destroyed activity, the first block, or a bubble or cat-garden
     * guide already shown. Otherwise it waits 1 s and asks the server.
     */
    private fun showMineGuideBubble(){
        HelloRouter.getService(IBubbleService::class.java)
            ?.isShowTabBubble("IS_SHOWING_MINE_FRIEND_BUBBLE")

        val hasShow = SharedPrefs.getInstance(context)
            .getBoolean("SHOW_MINE_FRIEND_BUBBLE", false)

        // sharedFlag is set below when a bubble is shown. The next resume consumes it by hiding
        // the tips and resetting the tab icon.
        if(AppConfig.sharedFlag){
            AppConfig.sharedFlag = false
            HelloRouter.getService(IBottomTabService::class.java)
                ?.notifyEvent("hideNewStyleTips", null)

            HelloRouter.getService(IBottomTabService::class.java)
                ?.notifyEvent("SET_SRC_MINE_TAB_ICON",null)
            return
        }

        if(ActivityUtils.isActivityDestroyed(context)) {
            return
        }
        // Only from the second block on
        if(position + 1 < 2) {
            return
        }

        val hasCatNewTips =
            SharedPrefs.getInstance(context).getBoolean(
                "SP_SHOW_MINE_CAT_GARDEN_GUIDE"
                , false
            )
        // If a bubble or cat-garden guide was shown before, this marks the friend bubble as shown
        // so the later steps are skipped next time.
        if (AppConfig.sharedFlag || hasShow || hasCatNewTips) {
            SharedPrefs.getInstance(context).putBoolean2("SHOW_MINE_FRIEND_BUBBLE", true)
            return
        }

        // The id is read now, before the delay.
        val miaowaId = context?.let { PetUiUtils.getCachedMiaowaId(it) }
        // Conditions may change during the 1 s wait, so the activity, the current block and the
        // guide's visibility are checked again before the request.
        Handler(Looper.getMainLooper()).postDelayed({
            if (ActivityUtils.isActivityDestroyed(context)) {
                return@postDelayed
            }
            // The user has scrolled to another block
            if (position != iPetFlowView.fetchCurrentBlockPosition()) {
                return@postDelayed
            }
            // A visible guide image takes priority, so no bubble is requested while it shows.
            if(petTouWeiGuidImg?.visibility == View.VISIBLE)
                return@postDelayed
            livePresenter.fetchUserConfig(miaowaId, homePage = 1){
                if (ActivityUtils.isActivityDestroyed(context) || it == null) {
                    return@fetchUserConfig
                }
                // A bubble is shown only when the server returns catComeTag. Setting sharedFlag
                // lets the next resume hide the tips, and the preference writes stop later resumes
                // from requesting again.
                it.catComeTag?.let { data ->
                    AppConfig.sharedFlag = true
                    HelloRouter.getService(IBottomTabService::class.java)
                        ?.run {
                            this.notifyEvent("SHOW_MINE_BUBBLE_GUIDE",
                                hashMapOf(Pair("content", data)))
                        }

                    SharedPrefs.getInstance(context).putBoolean2("SHOW_MINE_FRIEND_BUBBLE", true)
                    SharedPrefs.getInstance(context).putString2("userCenterNewTip", "1")
                    BubbleTracker.trackBubbleShow(context, it.bubbleType)

                }
            }
        }, 1000)
    }

    /**
     * Drops pending posts on mainHandler and mHandler, which covers the delayed animation start,
     * the "startWebViewAnim" notice and the delayed feed opening.
     */
    override fun onDestroyView() {
        mainHandler.removeCallbacksAndMessages(null)
        mHandler?.removeCallbacksAndMessages(null)
    }
}
