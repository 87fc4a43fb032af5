/*
 * Runs live-room feeding through one shared instance. openFeed and openRecharge bind the page,
 * fetch feed content and coin balance through updateFeed, then show an alert whose buttons come
 * back to doAction. A feed button starts goFeed or goBigFeed; each closes the global feedEnabled
 * gate and hands the request to a task. A successful request flows through handleFeedSuccess into
 * showFeedSuccess, which re-submits the dispense result once a second until feedState reaches 4;
 * pollFeedStatus then queues the success alert. The room, retryCount, repetitionId and feedState
 * are plain shared fields, written both from coroutines on PetScope and from the main thread.
 */
package com.hello.pet.livefeed.feed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dialog.PetVerificationDialogManager
import com.hello.pet.livefeed.feed.model.FeedResult
import com.hello.pet.livefeed.feed.model.UserCoinInfo
import com.hello.pet.livefeed.feed.model.UserFeedContent
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.BlockFeedContentRequest
import com.hello.pet.livefeed.repo.request.UserCoinInfoRequest
import com.hello.pet.livefeed.repo.request.UserFeedCatFoodRequest
import com.hello.pet.livefeed.repo.response.NewConfigResponseV2
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.media.recorder.IPetRecordCallback
import com.hello.pet.media.recorder.PetMediaRecorder
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.AbstractWuKongAlert
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.alert.wukong.WukongShareDialog
import com.hello.pet.support.share.PetShareConfig
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.alert.wukong.ContinueFeedSuccAlert
import com.hello.pet.support.alert.wukong.FeedAlert
import com.hello.pet.support.alert.wukong.LiveFeedPayAlert
import com.hello.pet.support.alert.wukong.PlainInsertAlert
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.hello.pet.support.entity.PetBannerInfo
import com.hello.pet.support.manager.AppMarketGuidManager
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetFeedMangerService
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.hello.pet.support.ubt.PetFeedCoreUbt
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.ui.animation.NotificationChecker
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.json.JsonParser
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.ui.widget.HMUIToast
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 直播间投喂：拉取投喂内容与爱心币余额、打开充值弹框、发起投喂（服务端要求时先过图片验证码）、
 * 跟踪连续投喂并轮询出粮结果。进程内一个，也以 "PET_FEED_MANAGER_SERVICE" 提供给其他模块。
 */
class LiveFeedPresenter private constructor() : PetFeedMangerService, IPetAlertCallback {

    companion object {
        /** 出粮结果轮询间隔与次数 */
        private const val POLL_INTERVAL_MS = 1000L
        /**
         * With the 1000 ms interval this caps polling at about 30 seconds, and openRecordVideo
         * asks the recorder for the same 30 000 ms.
         */
        private const val POLL_TIMES = 30

        /** 大额投喂的 key 已用过（本次大额投喂结束） */
        private const val BIG_FEED_KEY_USED = 4003

        /**
         * Kotlin's default lazy mode is synchronized, so getInstance always returns the one
         * instance built on first use.
         */
        private val presenter by lazy { LiveFeedPresenter() }

        /**
         * Volatile so that a write from one thread is seen by others; it lives in the companion,
         * so every caller shares one gate.
         */
        @Volatile
        private var feedEnabled = true

        @JvmStatic
        fun getInstance(): LiveFeedPresenter = presenter

        /** 投喂按钮可否再点：一次投喂在途时为 false */
        @JvmStatic
        fun setFeedEnabled(enabled: Boolean) {
            feedEnabled = enabled
        }

        @JvmStatic
        fun isFeedEnabled(): Boolean = feedEnabled
    }

    /**
     * Posts the toasts, the verification dialog and the dismissals to the main thread when they
     * come from coroutine code.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Every launch here uses this shared PetScope; pollJob is the only job this class cancels, in
     * showFeedSuccess.
     */
    private val scope: CoroutineScope = PetScope
    /**
     * Weak so that the shared instance does not hold a page; reads go through activity, which also
     * drops destroyed pages.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var verificationDialog: PetVerificationDialogManager? = null
    /**
     * The last alert shown through showAlert; dismissDialog closes it and onDialogDismissed clears
     * it.
     */
    private var currentAlert: AbstractWuKongAlert? = null
    /**
     * The polling job from showFeedSuccess; a newer success cancels this one before starting its
     * own.
     */
    private var pollJob: Job? = null
    /**
     * Set only by goFeed; doAction checks it to skip a repeated FEED_DO while that request is
     * still active.
     */
    private var feedJob: Job? = null
    private var recorder: PetMediaRecorder? = null
    private var coverBitmap: Bitmap? = null
    /**
     * Set by updateFreezeDryFlag and sent to the feed alert as supportFeedFreezeDired "1" or "0".
     */
    private var freezeDrySupported = false
    /**
     * The feed configuration stored by applyResponseData; getConfigInvitedFeedFirst reads it.
     */
    private var feedConfig: HashMap<String, Any>? = null
    /**
     * The dispense state. It is 0 after resetFeed and 2 once polling starts, then takes whatever
     * updateFeedState or pollFeedStatus store; 3 means failure and 4 completion, and 4 also ends
     * polling.
     */
    private var feedState = 0
    /**
     * Handed by updateFeed to refreshCoinInfo. Each openRecharge overwrites it, and openFeed
     * leaves it as the last recharge set it.
     */
    private var onlyCoinInfo = false

    /**
     * JvmName renames the generated getter so it does not share a JVM signature with the explicit
     * getFeedService below; the activity property is renamed the same way.
     */
    @get:JvmName("feedServiceValue")
    val feedService: PetLiveFeedService by lazy { PetLiveFeedServiceProvider.getService() }

    /** 当前页面；已销毁时为 null */
    @get:JvmName("activityValue")
    val activity: Activity?
        get() = activityRef?.get()?.takeUnless { it.isDestroyed }

    var contextRef: WeakReference<Context>? = null
    var blockRoom: BlockRoomData? = null
    val roomData: BlockRoomData? get() = blockRoom
    var feedContent: UserFeedContent? = null
    var coinInfo: UserCoinInfo? = null

    /** 本轮连续投喂成功的次数 */
    private var retryCount = 0
    /** 本轮连续投喂的 id；打点只在换新一轮时记一次 */
    private var repetitionId: String = UUID.randomUUID().toString()
    /**
     * The class only stores what setLastRepetitionId gives; callers compare it with repetitionId
     * to track each round once.
     */
    private var lastRepetitionId: String? = null
    /**
     * The feed record id of the latest dispense, set by showFeedSuccess.
     */
    var recordId: String = ""
    /** 成功弹框关闭一次不再接 DSL 弹框与引导 */
    var dialogShown = false
    /** 1 出猫粮，10 出冻干 */
    private var feedStatus = 0
    /**
     * Created on first use by updateTag or handleFeedSuccess; buildExtraUbtMap copies it into
     * every extra UBT map.
     */
    private var trackParams: HashMap<String, String>? = null
    private var sceneParams: HashMap<String, Any?>? = null

    fun getFeedService(): PetLiveFeedService = feedService

    /**
     * A Java-style getter that sits next to the activity property, whose getter is renamed
     * activityValue.
     */
    fun getActivity(): Activity? = activity

    fun getRetryCount(): Int = retryCount

    fun setRetryCount(count: Int) {
        retryCount = count
    }

    fun getRepetitionId(): String = repetitionId

    fun getLastRepetitionId(): String? = lastRepetitionId

    fun setLastRepetitionId(id: String?) {
        lastRepetitionId = id
    }

    /**
     * Only the value 10 changes behaviour: openRecordVideo passes 10 to the recorder, and passes 1
     * for anything else.
     */
    fun setFeedStatus(status: Int) {
        feedStatus = status
    }

    fun getTrackParams(): HashMap<String, String>? = trackParams

    /** The recommend tag the user came through to cat house [catHouseId]; the feeds' tracking carries both. */
    fun setRecommendTagId(tagId: String?, catHouseId: String?) {
        // updateTag creates trackParams when needed, so the put below always has a map; a null
        // catHouseId is stored as "".
        updateTag(tagId)
        trackParams?.put("catHouseId", catHouseId ?: "")
    }

    /** The feed configuration's "configInvitedFeedFirst" for the share card, "10" until the configuration gives one. */
    fun getConfigInvitedFeedFirst(): String = feedConfig?.get("configInvitedFeedFirst")?.toString() ?: "10"

    fun getSceneParams(): HashMap<String, Any?>? = sceneParams

    fun getBlockRoomData(): BlockRoomData? = blockRoom

    fun getUserFeedContent(): UserFeedContent? = feedContent

    /**
     * Exposes BIG_FEED_KEY_USED (4003), the server code meaning this big feed's key has already
     * been used.
     */
    fun getErrorCode(): Int = BIG_FEED_KEY_USED

    //------------------------------ 入口 ------------------------------

    /** H5 的爱心币充值：先绑定页面与猫舍（feedId 为猫舍 id） */
    override fun launchFeedById(context: Context, feedId: String) {
        contextRef = WeakReference(context)
        if (context is Activity) activityRef = WeakReference(context)
        // Replaces the room only when the id differs, so a bound room of the same cat house keeps
        // all its data, and an empty feedId keeps the current room. For example, with room "A"
        // bound, feedId "B" gives a new BlockRoomData holding only catHouseId "B".
        if (feedId.isNotEmpty() && blockRoom?.catHouseId != feedId) {
            blockRoom = BlockRoomData().apply { catHouseId = feedId }
        }
    }

    /** 进入直播间：绑定页面与当前用户（[userId] 为喵娃 id） */
    fun bindUser(context: Context?, userId: String?) {
        // A null context returns at once, leaving the earlier page and user bound.
        context ?: return
        contextRef = WeakReference(context)
        if (context is Activity) activityRef = WeakReference(context)
        this.userId = userId
    }

    /** 进入直播间：通知未开时，每个用户提示一次打开通知以收到任务提醒 */
    fun autoShowNotifyMissionToast(context: Context?, userId: String?) {
        context ?: return
        // When notifications are already on, nothing is shown and the per-user flag is not
        // written, so the hint can still appear later if they are turned off.
        if (NotificationChecker.notificationsEnabled(context)) return
        val prefs = SharedPrefs.getInstance(context)
        val key = "PET_NOTIFY_MISSION_TOAST_" + (userId ?: "")
        if (prefs.getBoolean(key, false)) return
        // The flag is written before the toast, so each key triggers the toast once.
        prefs.putBoolean(key, true)
        HMUIToast.toast(context, "打开通知，直播间任务提醒不错过")
    }

    /** 当前进入直播间的用户 */
    var userId: String? = null
        private set

    /** 打开充值弹框 */
    override fun launchFeedEditor(activity: Activity, bannerInfo: PetBannerInfo?) {
        // Opens the recharge flow with onlyCoinInfo false, so the feed content is awaited as well.
        openRecharge(activity, false)
    }

    /** 投喂不接受路由过来的动作，只走上面两个入口 */
    override fun routerInService(action: String?, params: Map<String, Any?>?, callback: IPetRequestCallback?) {
    }

    /**
     * 打开直播间的喂猫弹框：拉取该猫舍的投喂内容后展示，弹框里的按钮回到 [doAction]。
     */
    fun openFeed(activity: Activity?, room: BlockRoomData?) {
        activity ?: return
        room ?: return
        bind(activity)
        // Stored before the fetch because updateFeed reads blockRoom for the cat house id.
        blockRoom = room
        scope.launch {
            // refresh = true fetches the feed content first and the coin balance second;
            // postAction is then handed to refreshCoinInfo on the main thread with the coin
            // response.
            updateFeed(refresh = true, postAction = {
                val params = FeedAlert.FeedAlertParams().apply {
                    liveroomId = room.catHouseId
                    // The balance falls back to 0 when coin info is missing, and is sent as text.
                    leftFeedMoney = (coinInfo?.general ?: 0).toString()
                    supportFeedFreezeDired = if (freezeDrySupported) "1" else "0"
                    extraUbtMap = buildExtraUbtMap()
                }
                val alert = FeedAlert(activity, params.toParamsMap(), url = feedContent?.sourceUrl?.feedAlertUrl)
                alert.onAlertClickCallback(this@LiveFeedPresenter)
                showAlert(alert)
            }) {
                // A failed fetch shows its message, or the default failure text when the message
                // is empty.
                showError(it.msg)
            }
        }
    }

    /**
     * 打开充值弹框；[onlyCoinInfo] 为 true 时只刷新余额、不等投喂内容渲染。
     */
    fun openRecharge(activity: Activity?, onlyCoinInfo: Boolean) {
        activity ?: return
        bind(activity)
        // Stored on the shared instance, so it also steers a later openFeed's updateFeed until the
        // next openRecharge.
        this.onlyCoinInfo = onlyCoinInfo
        scope.launch { loadFeed(this@LiveFeedPresenter) }
    }

    /** 房间的录制器（切换时停掉在录的） */
    fun setMediaRecorder(recorder: PetMediaRecorder?, catHouseId: String?) {
        // The previous recorder is stopped, with false as its first argument, before the new one
        // replaces it.
        if (this.recorder?.isRecording() == true) {
            this.recorder?.stopRecord(false, 0)
        }
        this.recorder = recorder
    }

    /**
     * 喂猫弹框、充值弹框与 DSL 弹框的按钮。
     */
    override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
        // Every action, handled or not, is reported to PetFeedStatusManager first.
        PetFeedStatusManager.getInstance().updateState(action)
        when (action) {
            FeedAlert.FEED_DO, FeedAlert.FEED_FREEZE -> {
                // 新一轮投喂
                // A feed request still in flight is not sent a second time.
                if (feedJob?.isActive == true) return true
                // A fresh feed ends the previous round: retryCount returns to 0, a new
                // repetitionId is made, and the gate reopens before goFeed checks it.
                resetFeed()
                // feedType 0 is cat food and 1 is freeze-dried.
                goFeed(if (action == FeedAlert.FEED_DO) 0 else 1)
            }
            // Continuing keeps retryCount and repetitionId, so the round goes on; goFeed still
            // refuses while feedEnabled is false.
            FeedAlert.FEED_CONTINUE, FeedAlert.FEED_CONTINUE_FREEZE ->
                goFeed(if (action == FeedAlert.FEED_CONTINUE) 0 else 1)
            // bigFeedKey defaults to "" and bigFeedCount to null when missing or not an integer.
            // For example, "5" becomes 5 and "five" becomes null.
            FeedAlert.CLICK_CAT_FEED_BIG_CONFIG, FeedAlert.CLICK_CAT_FREEZE_BIG_CONFIG ->
                goBigFeed(
                    if (action == FeedAlert.CLICK_CAT_FEED_BIG_CONFIG) 0 else 1,
                    data?.get("bigFeedKey")?.toString() ?: "",
                    data?.get("bigFeedCount")?.toString()?.toIntOrNull(),
                )
            // activity may be null here, and openRecharge then does nothing.
            FeedAlert.GOTO_RECHARGE -> openRecharge(activity, false)
            FeedAlert.FEED_CANCEL, FeedAlert.FEED_CONTINUE_END, FeedAlert.FEED_CONTINUE_FREEZE_END -> resetFeed()
            else -> return false
        }
        return true
    }

    //------------------------------ 投喂 ------------------------------

    private fun goFeed(feedType: Int) {
        val room = blockRoom ?: return
        // feedEnabled lets one feed through at a time. It is cleared here and reopened by
        // handleFeedSuccess, a failed feed, updateFeedState 3 or 4, or resetFeed.
        if (!feedEnabled) return
        setFeedEnabled(false)
        feedJob = scope.launch {
            // Here traceId comes before the room's extra_info; GoFeedCatFoodBigTask takes the two
            // in the other order.
            GoFeedCatFoodTask(
                room.catHouseId, feedQuantity(feedType), room.blockCode, 1, 0, feedType,
                PetRecTraceManager.dslFeedAdsource ?: "", traceId(), room.extra_info ?: "",
                this@LiveFeedPresenter,
            ).run()
        }
    }

    /**
     * This launch is not stored in feedJob, so doAction's in-flight check covers only goFeed.
     */
    private fun goBigFeed(feedType: Int, bigFeedKey: String, bigFeedCount: Int?) {
        val room = blockRoom ?: return
        if (!feedEnabled) return
        setFeedEnabled(false)
        scope.launch {
            GoFeedCatFoodBigTask(
                room.catHouseId, feedQuantity(feedType), room.blockCode, 1, 0, feedType,
                PetRecTraceManager.dslFeedAdsource ?: "", room.extra_info ?: "", traceId(),
                this@LiveFeedPresenter, bigFeedKey, bigFeedCount,
            ).run()
        }
    }

    /**
     * Empty when there is no trace manager for the current DSL ad source.
     */
    private fun traceId(): String =
        PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)?.traceId ?: ""

    /**
     * Only cat food (0) uses the content's baseQuantity; freeze-dried, a missing quantity and a
     * quantity of 0 or less all give 1. For example, baseQuantity 3 gives 3 for type 0 and 1 for
     * type 1, and baseQuantity 0 gives 1.
     */
    private fun feedQuantity(feedType: Int): Int =
        (if (feedType == 0) feedContent?.baseQuantity else null)?.takeIf { it > 0 } ?: 1

    /**
     * 验证码通过后重发这次投喂；[extra] 为大额投喂的份数（连续投喂时为 null）。
     */
    fun feed(request: UserFeedCatFoodRequest, count: Int, extra: Int? = null) {
        request.feedQuantity = count
        // The resent request gets a fresh timestamp.
        request.timestamp = System.currentTimeMillis()
        scope.launch {
            val response = feedService.goFeedCatFood(request).awaitHiResponse()
            val result = response.data
            // Success needs a success response, non-null data and verifyFlag false; a second
            // demand for verification takes the failure branch.
            if (response.checkResponseSuccess() && result != null && !result.verifyFlag) {
                // Only continuous feeds (extra null) count toward retryCount; big feeds pass their
                // count on as bigFeedCount.
                if (extra == null) retryCount++
                handleFeedSuccess(request, response, request.feedType, extra)
            } else {
                withContext(Dispatchers.Main) { showError(response.msg) }
                // Reopens the gate after a failure so the user can try again.
                setFeedEnabled(true)
            }
        }
    }

    /**
     * 服务端要求图片验证码：弹出验证码，通过后由 [feed] 重发。
     */
    fun handleVerifiedFeed(
        feedResult: FeedResult,
        request: UserFeedCatFoodRequest,
        feedType: Int,
        msg: String?,
        useCount: Boolean,
        houseId: String? = null,
        eventName: String? = null,
        bigFeedCount: Int? = null,
    ) {
        val activity = activity ?: return
        request.feedType = feedType
        // The dialog is built on the main thread because this may be called from a coroutine.
        mainHandler.post {
            val dialog = PetVerificationDialogManager(activity)
            verificationDialog = dialog
            // FeedActionListener gets the request with its current quantity and the big-feed
            // count, which feed uses when it resends after the captcha.
            dialog.show(FeedActionListener(useCount, this, request, request.feedQuantity, bigFeedCount))
        }
    }

    /**
     * 投喂请求成功：开始录制（需要时）并等出粮结果。
     */
    suspend fun handleFeedSuccess(
        request: UserFeedCatFoodRequest,
        response: HiResponse<FeedResult?>,
        feedType: Int,
        bigFeedCount: Int?,
    ) {
        val result = response.data ?: return
        // Marks the process's last feed as successful.
        FeedFlags.setFeedSuccess(true)
        PetFeedCoreUbt.feedAfter(0, response.msg, result.status.toString())
        // Big feeds add their count to trackParams, so every later UBT map carries bigFeedCount.
        if (bigFeedCount != null) {
            val params = trackParams ?: HashMap<String, String>().also { trackParams = it }
            params["bigFeedCount"] = bigFeedCount.toString()
        }
        withContext(Dispatchers.Main) {
            // The gate reopens and the UI work runs on the main thread; recording starts only when
            // the request asked for it, and before polling starts.
            setFeedEnabled(true)
            if (request.recordVideoFlag) openRecordVideo(result.recordId)
            showFeedSuccess(result.recordId)
        }
    }

    /** 设备开始出粮：记下记录 id 并轮询出粮结果，出粮完毕由 [pollFeedStatus] 收尾 */
    fun showFeedSuccess(recordId: String) {
        this.recordId = recordId
        // State 2 marks dispensing until a status from updateFeedState or pollFeedStatus, or
        // resetFeed, replaces it.
        feedState = 2
        AppMarketGuidManager.recordTodayFeed(activity)
        val catHouseId = blockRoom?.catHouseId
        // Cancels any earlier poll, so only the newest record is polled.
        pollJob?.cancel()
        pollJob = scope.launch {
            // Runs up to 30 rounds and waits 1 s before each submit, so the first check comes 1 s
            // after success and the last about 30 s after. The loop stops early once feedState has
            // become 4 after a submit.
            repeat(POLL_TIMES) {
                delay(POLL_INTERVAL_MS)
                // catHouseId was captured before launch, so changing rooms while polling does not
                // change which house is asked.
                FeedResultSubmitter(this@LiveFeedPresenter).submit(catHouseId, recordId)
                if (feedState == 4) return@launch
            }
        }
    }

    /**
     * 出粮结果：4 出粮完毕时停录制并弹出投喂成功弹框（经弹框管控排队）。
     */
    fun pollFeedStatus(
        status: Int,
        title: String,
        content: String,
        recordId: String?,
        room: BlockRoomData?,
        extra: String,
        repetitionFlag: Boolean? = null,
        feedResult: Map<String, Any?>? = null,
    ) {
        // Every status is stored, and storing 4 ends the poll loop; any status other than 4 stops
        // here.
        feedState = status
        if (status != 4) return
        // Recording is stopped even when no live page is left for the alert.
        stopRecord()
        val activity = activity ?: return
        val params = FeedAlert.FeedAlertParams().apply {
            this.recordId = recordId ?: ""
            liveroomId = room?.catHouseId ?: ""
            // A null repetitionFlag counts as false, giving "0" for both continueFeed and
            // supportContinueFeed.
            continueFeed = if (repetitionFlag == true) "1" else "0"
            supportContinueFeed = continueFeed
            leftFeedMoney = (coinInfo?.general ?: 0).toString()
            ubtTimes = retryCount.toString()
            extraUbtMap = buildExtraUbtMap()
            @Suppress("UNCHECKED_CAST")
            this.feedResult = feedResult?.filterValues { it != null } as Map<String, Any>?
        }
        val alert = ContinueFeedSuccAlert(activity, params, url = feedContent?.sourceUrl?.feedSuccessUrl)
        alert.onAlertClickCallback(this)
        alert.callback = FeedAlertConfirmAction(this, activity, feedResult)
        // The alert goes through PetDialogManager instead of showAlert, so currentAlert is not set
        // and dismissDialog does not close it.
        val item = PetDialogItem().apply {
            name = "live_feed_success"
            level = 1
            acty = WeakReference(activity)
            policy = PetDialogPolicy.LINE_UP
            modeType = PetDialogModeType.SYNC
            dialogObj = alert
            dialogCallBack = FeedDialogCallback(this@LiveFeedPresenter, alert)
        }
        PetDialogManager.enqueue(item)
    }

    /**
     * 投喂状态变化：3 失败、4 完毕时按钮可再点。
     */
    fun updateFeedState(state: Int, title: String, content: String, feedType: Int, room: BlockRoomData?, extra: String) {
        feedState = state
        // Failure (3) and completion (4) reopen the gate; any other state only updates feedState.
        if (state == 3 || state == 4) setFeedEnabled(true)
    }

    /** 投喂结束；余额不足时打开充值 */
    fun finishFeed(activity: Activity?, coinShortage: Boolean) {
        // The round is reset first; the recharge is posted so it opens on the main thread.
        resetFeed()
        if (coinShortage) {
            mainHandler.post { openRecharge(activity, false) }
        }
    }

    /** 结束本轮连续投喂，下一次投喂算新一轮 */
    fun resetFeed() {
        // A zero count and a new UUID make the next feed count as a new round; a running poll is
        // not cancelled here.
        retryCount = 0
        repetitionId = UUID.randomUUID().toString()
        feedState = 0
        setFeedEnabled(true)
    }

    fun dismissDialog() {
        // Both dismissals run on the main thread; the verification dialog reference is cleared,
        // while currentAlert is left for onDialogDismissed.
        mainHandler.post {
            verificationDialog?.dismissDialog()
            verificationDialog = null
            currentAlert?.dismiss()
        }
    }

    fun showAlert(alert: AbstractWuKongAlert) {
        // A new alert replaces the reference without dismissing the one shown before it.
        currentAlert = alert
        alert.show()
    }

    fun onDialogDismissed() {
        currentAlert = null
    }

    /** 大额投喂出粮成功（直播间大额投喂进度推送）：记今日已投喂，结束本轮投喂 */
    fun onFeed(catHouseId: String?, feedRecordId: String?) {
        AppMarketGuidManager.recordTodayFeed(activity)
        // Also reopens the gate and starts a new round, through resetFeed.
        resetFeed()
    }

    /** 成功弹框已展示：记今日已投喂，弹框关闭后的回调（评分引导等）开始生效 */
    fun onFeedSucceeded(activity: Activity, feedResult: Map<String, Any?>?) {
        // Clears the status manager that doAction updates on every button.
        PetFeedStatusManager.getInstance().reset()
        AppMarketGuidManager.recordTodayFeed(activity)
    }

    //------------------------------ 录制 ------------------------------

    /** 录像开关：服务端要录、房间有录制器且没在录 */
    fun resolveRecordVideoFlag(flag: Boolean): Boolean =
        flag && recorder != null && recorder?.isRecording() != true

    /** 以投喂记录 id 录下出粮过程，封面留作 [saveBitmap] */
    fun openRecordVideo(recordId: String) {
        val recorder = recorder ?: return
        // Drops the old cover so the previous record's bitmap is not kept for this one.
        coverBitmap = null
        // A feedStatus of 10 (freeze-dried) passes 10 to the recorder, and any other status passes
        // 1.
        recorder.setRecordId(recordId, if (feedStatus == 10) 10 else 1)
        // The recording length is 1000 × 30 = 30 000 ms, matching the poll window; the cover comes
        // back through onCoverImage.
        recorder.requestRecord(POLL_INTERVAL_MS.toInt() * POLL_TIMES, true, true, object : IPetRecordCallback {
            override fun onCoverImage(liveId: String, cover: Bitmap) {
                saveBitmap(cover)
            }

            override fun onRecordFinish(liveId: String, videoPath: String?, duration: Int, total: Int) {
            }
        })
    }

    fun saveBitmap(marker: Bitmap) {
        coverBitmap = marker
    }

    private fun stopRecord() {
        // Stops with true, and only while recording; pollFeedStatus calls it when dispensing
        // completes.
        if (recorder?.isRecording() == true) recorder?.stopRecord(true, 0)
    }

    //------------------------------ 数据 ------------------------------

    /**
     * 拉取投喂内容（[refresh] 时）和爱心币余额，渲染后执行 [postAction]；接口失败交给 [onFailed]。
     */
    suspend fun updateFeed(refresh: Boolean, postAction: () -> Unit, onFailed: (HiResponse<*>) -> Unit) {
        val room = blockRoom
        // Without refresh or a bound room, only the coin balance is fetched.
        if (refresh && room != null) {
            val request = BlockFeedContentRequest().apply { catHouseId = room.catHouseId }
            val res = feedService.fetchBlockFeedContent(request).awaitHiResponse()
            // A failed content fetch reports and returns, so both the coin fetch and postAction
            // are skipped.
            if (!res.checkResponseSuccess()) {
                withContext(Dispatchers.Main) { onFailed(res) }
                return
            }
            // Re-serialises the response data with fastjson, then parses that text with JsonParser
            // into UserFeedContent.
            val content = JsonParser.fromJson(JSON.toJSONString(res.data), UserFeedContent::class.java)
            // The content step gets EmptyAction; the caller's postAction goes only to the coin
            // step below.
            withContext(Dispatchers.Main) { applyFeedContent(this@LiveFeedPresenter, content, res, EmptyAction) }
        }
        val coin = feedService.fetchUserCoinInfo(UserCoinInfoRequest()).awaitHiResponse()
        if (!coin.checkResponseSuccess()) {
            withContext(Dispatchers.Main) { onFailed(coin) }
            return
        }
        // onlyCoinInfo is whatever the last openRecharge set, false if none has run.
        withContext(Dispatchers.Main) { refreshCoinInfo(this@LiveFeedPresenter, coin, onlyCoinInfo, postAction) }
    }

    fun applyCoinInfo(info: UserCoinInfo?) {
        coinInfo = info
    }

    fun showFeed(content: UserFeedContent?) {
        feedContent = content
    }

    fun applyResponseData(data: HashMap<String, Any>?) {
        feedConfig = data
    }

    /** 信息流当前选中的标签：之后的投喂埋点带上它 */
    fun updateTag(tagId: String?) {
        // Creates trackParams on first use; a null tag is stored as "".
        val params = trackParams ?: HashMap<String, String>().also { trackParams = it }
        params["recommendTagId"] = tagId ?: ""
    }

    fun updateFreezeDryFlag(supported: Boolean) {
        freezeDrySupported = supported
    }

    /** 在当前页面这一帧渲染之后执行 */
    fun afterRender(block: () -> Unit) {
        val decor = activity?.window?.decorView
        // Posting to the decor view queues the block on the page's UI thread; with no live page,
        // the main handler is used instead.
        if (decor != null) decor.post(block) else mainHandler.post(block)
    }

    fun buildExtraUbtMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Starts from trackParams, so the liveroomID and ubt_times entries below overwrite keys of
        // the same name. For example, retryCount 2 gives ubt_times "2".
        trackParams?.let { map.putAll(it) }
        map["liveroomID"] = blockRoom?.catHouseId ?: ""
        map["ubt_times"] = retryCount.toString()
        return map
    }

    /** 充值弹框的档位与余额：后台配置项加上当前余额 */
    fun buildFeedConfigs(newConfig: NewConfigResponseV2): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        newConfig.configs?.let { map.putAll(it) }
        // Overwrites any config key named leftMoney with the current balance, or 0 when the
        // balance is unknown.
        map["leftMoney"] = (coinInfo?.general ?: 0).toString()
        return map
    }

    /** 充值弹框：给了 DSL 地址时用它，否则用预加载的充值弹框 */
    fun showRechargeDialog(configMap: HashMap<String, Any?>, sourceUrl: String) {
        val activity = activity ?: return
        // Copies the configs so the pay products added next do not change the caller's map.
        val data = HashMap(configMap)
        data.putAll(LiveFeedPayAlert.buildPayProducts(configMap))
        // A non-empty sourceUrl picks PlainInsertAlert with that URL; otherwise LiveFeedPayAlert
        // is used.
        val alert: AbstractWuKongAlert = if (sourceUrl.isNotEmpty()) {
            PlainInsertAlert(activity, data, sourceUrl)
        } else {
            LiveFeedPayAlert(activity, data)
        }
        alert.onAlertClickCallback(this)
        showAlert(alert)
    }

    fun showFeedError(msg: String?) {
        showError(msg)
    }

    fun showError(msg: String?) {
        val activity = activity ?: return
        // A null or empty message falls back to the default failure text; the toast is posted to
        // the main thread and needs a live page.
        mainHandler.post { HMUIToast.toast(activity, if (msg.isNullOrEmpty()) "投喂失败，请再试一次" else msg) }
    }

    /** 下一次分享卡片的图片地址 */
    var shareImgUrl: String? = null

    /** 下一次分享的场景类型（9：放映厅） */
    var type = 0

    /** 下一次分享是否为猫屋房间分享 */
    var isRoomShare = false

    /**
     * 打开 [blockData] 房间的分享卡片：[shareType] 与 [type]、[shareImgUrl] 填入分享数据，
     * [shareMap] 与埋点参数 [ubtMap] 一并交给卡片。
     */
    fun shareButtonClick(
        activity: Activity?, blockData: BlockRoomData?, shareType: String,
        shareMap: HashMap<String, Any?>, adSource: String?, ubtMap: HashMap<String, String>
    ) {
        if (activity == null) return
        val tvDetail = blockData?.tvDetail
        // The cat house id is the TV room's current house first, then the block's local id, else
        // "".
        val catHouseId = tvDetail?.fetchCurrentCatHouseId() ?: blockData?.localBlockId ?: ""
        val shareData = DynamicShareData().apply {
            shareUrl = PetShareConfig.getInstance().getConfig("domainFormat")
            this.shareType = shareType
            // The presenter's type field, for example 9 for a screening hall, becomes blockType.
            blockType = type.toString()
            // The business id prefers the TV live room id over the cat house id.
            businessId = tvDetail?.liveRoomId ?: catHouseId
            this.catHouseId = catHouseId
            // Inside apply, catHouseName resolves to the share data's own field, so without a TV
            // name that field keeps its current value.
            catHouseName = tvDetail?.name ?: catHouseName
            title = PetShareConfig.getInstance().getDefaultTitle()
            desc = "放映厅名字：${tvDetail?.name ?: ""}"
            imgPath = shareImgUrl
            source = adSource ?: ""
            shareSwitchType = PetShareConfig.getInstance().getShareSwitchType()
            mainSubtitleSwitch = PetShareConfig.getInstance().getMainSubtitleSwitch()
        }
        // Order matters: shareMap goes in first, then the two flags, then ubtMap, then the share
        // data, each overwriting earlier keys of the same name.
        val data = HashMap<String, Any?>(shareMap)
        data["isRoomShare"] = isRoomShare
        data["isTVRoomShare"] = tvDetail?.isTVRoomShare == true
        data.putAll(ubtMap)
        data.putAll(shareData.toHashMap())
        WukongShareDialog(activity, data, AlertPreloader.liveDynamicShare120).show()
    }

    /**
     * 保存并分享到私聊/群聊：下载到本地的图片（视频则为其封面图，附上视频地址）交给用户选的聊天。
     */
    fun shareMedia(activity: AppCompatActivity, path: String, videoUrl: String, coverPath: String, mediaType: Int) {
        // A picture (type 1) shares the file at path; any other type shares its cover and adds the
        // video URL as text.
        val file = File(if (mediaType == 1) path else coverPath)
        if (!file.exists()) {
            HMUIToast.toast(activity, "分享失败")
            return
        }
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            // FileProvider, with the authority of the package name plus ".fileprovider", turns the
            // file into a content URI; the read-grant flag lets the chosen app open it.
            putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file))
            if (mediaType != 1 && videoUrl.isNotEmpty()) putExtra(Intent.EXTRA_TEXT, videoUrl)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(Intent.createChooser(intent, "分享到私聊/群聊"))
    }

    private fun bind(activity: Activity) {
        // Both references point at the same page, so later UI and context reads use it.
        activityRef = WeakReference(activity)
        contextRef = WeakReference(activity)
    }
}
