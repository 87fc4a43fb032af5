/*
 * Runs one feeding of a remote cat feeder through the live-feed service and, when allowed, records
 * a video clip of the food coming out. A single shared instance holds all state: the current room,
 * cat house id, feed-button content, config values and the active recorder. startFeed stores the
 * room, fetches the feed content, then submitFeed sends the feed request on a background
 * coroutine. pollFeedStatus and pollFeedResult then route the returned status: resubmit, keep
 * polling, or finish and stop recording. Results reach the caller through the completed callback
 * posted to the main dispatcher, and errors appear as toasts on a weakly held activity.
 */
package com.hello.pet.livefeed.feed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.feed.model.UserCoinInfo
import com.hello.pet.livefeed.feed.model.UserFeedContent
import com.hello.pet.livefeed.fragment.block.msg.IMsgDataChange
import com.hello.pet.livefeed.fragment.block.msg.PendingMessageManager
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.BlockFeedContentRequest
import com.hello.pet.livefeed.repo.request.FeedResultRequest
import com.hello.pet.livefeed.repo.request.NewBackendConfigRequest
import com.hello.pet.livefeed.repo.request.UserFeedCatFoodRequest
import com.hello.pet.livefeed.repo.response.NewConfigResponse
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.media.PetMediaManager
import com.hello.pet.media.recorder.IPetRecordCallback
import com.hello.pet.media.recorder.PetMediaRecorder
import com.hello.pet.media.tool.WaterMarkManager
import com.hello.pet.support.manager.AppMarketGuidManager
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.hello.pet.support.ubt.PetFeedCoreUbt
import com.hello.petplayer.playback.PerfLogger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.json.JsonParser
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so the companion's instance is the only object and every caller
 * shares the fields below. GlobalScope coroutines and main-thread callbacks both write these
 * fields with no locking.
 */
class FeedController private constructor() {
    /**
     * Held weakly so the controller does not keep a closed screen alive; it is read only through
     * getActivity, which also rejects destroyed activities.
     */
    private var activityRef: WeakReference<Activity>? = null
    private val feedService: PetLiveFeedService = PetLiveFeedServiceProvider.getService()

    //云端配置缓存
    private var configs: HashMap<String, List<NewConfigResponse>>? = null
    /**
     * Holds the raw data map of the last successful feed-content response, stored next to the
     * parsed feedContent.
     */
    private var configCache: HashMap<String, Any>? = null
    /**
     * Parsed by fetchFeedContent; its recordVideoFlag is the flag that submitFeed and
     * pollFeedStatus pass to canRecord.
     */
    private var feedContent: UserFeedContent? = null
    private var blockRoom: BlockRoomData? = null
    private var extraConfig: HashMap<String, Any>? = null
    private var userCoinInfo: UserCoinInfo? = null
    /**
     * Time of the last accepted startFeed. A call within 1000 ms of it is dropped, e.g. a tap at
     * 5000 ms after one at 4500 ms is ignored.
     */
    private var lastFeedTime: Long = 0
    private var lastStatus: Int? = null

    /**
     * Refreshed on each startFeed from the TV detail, or empty when that is missing. It is sent as
     * the id in the content, feed and result requests.
     */
    private var catHouseId: String = ""

    //配置
    private var feedCoinCount: String = "10"
    /**
     * Value of config_freeze_feed, stays null until loadBackendConfig succeeds; it is passed back
     * as the second argument of that method's callback.
     */
    private var freezeFeed: String? = null
    /**
     * Chosen in submitFeed from the request's feedType (0 gives 1, anything else gives 10) and
     * passed to updateUploadResult when a clip finishes.
     */
    private var recordType: Int = 1 //记录类型：1 出粮，10 出冻干
    private var netErrorHint: String = "网络开小差，请稍后再试"

    //-------------------------------Recorder----------------------------------------
    private var appContext: Context? = null
    private var recorder: PetMediaRecorder? = null
    /**
     * A fresh UUID for each startRecord. It keys the pending message and the recorder, and the
     * status-4 branch uses it to upload the cover.
     */
    private var recordId: String = ""
    private var recordStartTime: Long = 0
    private var msgListener: IMsgDataChange? = null
    /**
     * Watermarked cover, delivered asynchronously. Whether it is set when status 4 arrives decides
     * between the delayed stop and the plain stop.
     */
    private var coverBitmap: Bitmap? = null
    /**
     * Set to the server's recordId on every successful feed response.
     */
    private var pendingSummary: String = ""
    private var autoRecord: Boolean? = null
    private var freezeFeedCount: String? = null
    /**
     * The caller's record flag from the latest startFeed, one of the three conditions in
     * canRecord.
     */
    private var allowRecord: Boolean = false
    /**
     * Kept as a string and parsed with toInt in submitFeed for feedType 0; the config_feed_count
     * entry overwrites it.
     */
    private var feedQuantity: String = "10"
    /**
     * Server recordId, set only when the feed request asked for recording. onRecordFinish keeps a
     * clip only while this is non-empty.
     */
    private var reminderText: String = ""
    /**
     * Defaults of 7000 and 10000 ms, replaced by PetMediaManager's record time config in
     * loadBackendConfig. The max is the clip length requested in startRecord; the min is the floor
     * stopRecord enforces.
     */
    private var minFeedMs: Int = 7_000
    private var maxFeedMs: Int = 10_000

    companion object {
        const val TAG = "feed"
        /**
         * Process-wide flag read and written only through the two accessors below; nothing in this
         * class changes it.
         */
        private var feedActive: Boolean = false
        fun isFeedActive() = feedActive
        fun setFeedActive(active: Boolean) {
            feedActive = active
        }

        /**
         * Created eagerly with the companion and exposed as a static field to Java callers.
         */
        @JvmStatic
        val instance = FeedController()
    }

    /**
     * True only when the flag is set, the caller allowed recording and nothing is recording. A
     * null recorder counts as not recording, so flag true, allowRecord true and no recorder gives
     * true.
     */
    private fun canRecord(flag: Boolean): Boolean {
        return flag && allowRecord && (recorder?.isRecording() ?: false).not()
    }

    /**
     * 开始录制
     */
    fun startRecord() {
        Log.d(TAG, "startRecord = $reminderText")
        // A new id for every call, so the recorder, the pending message and the later upload all
        // share one key.
        recordId = UUID.randomUUID().toString()
        coverBitmap = null
        recorder?.setRecordId(recordId, 2)
        // The pending message is registered before recording starts, so onRecordFinish can update
        // or remove it by liveId; TV live rooms also get the local block id.
        PendingMessageManager.instance.addMessage(recordId, msgListener) {
            if (blockRoom?.isTVLiveRoom == true) {
                it.liveRoomId = blockRoom?.localBlockId
            }
        }
        // Asks for a clip of at most maxFeedMs; stopRecord may end it sooner.
        recorder?.requestRecord(maxFeedMs, true, true, object : IPetRecordCallback {
            override fun onCoverImage(liveId: String, cover: Bitmap) {
                Log.d("live", "requestMediaRecord, onCoverImage = $cover")
                // The watermark is applied asynchronously, so coverBitmap can still be null when
                // the feed finishes.
                WaterMarkManager.getInstance().loadWaterMarkAsync(cover) {
                    Log.d("live", "requestMediaRecord, currentFeedSnapshot = marker = $it")
                    coverBitmap = it
                }
            }

            override fun onRecordFinish(
                liveId: String,
                videoPath: String?,
                duration: Int,
                total: Int
            ) {
                Log.d(
                    "live",
                    "requestMediaRecord, onRecordFinish = $videoPath, duration = $duration, total = $total"
                )
                // A clip is kept only when there is a video path and a server recordId; otherwise
                // its pending message is removed so no empty entry stays behind.
                if (videoPath.isNullOrEmpty().not() && reminderText.isNotEmpty()) {
                    var uuid = reminderText
                    with(PendingMessageManager.instance) {
                        // The message stays keyed by the recorder's liveId and gets the server
                        // recordId as its uuid before the upload result is recorded.
                        updateUuid(liveId, uuid)
                        updateUploadResult(recordType, liveId, videoPath, blockRoom?.catHouseId)
                    }
                } else {
                    PendingMessageManager.instance.removeMessage(liveId)
                }
            }

        })
        recordStartTime = System.currentTimeMillis()
    }

    /**
     * 终止录制
     */
    fun stopRecord() {
        Log.d(TAG, "stopRecord = $reminderText")
        // Uses the recorder's recordTime, or 0 when there is no recorder.
        val duration = recorder?.recordTime ?: 0
        // At or below the minimum, the stop is delayed by the remainder: recordTime 4000 with min
        // 7000 gives a 3000 ms delay, so the clip reaches the minimum length.
        if (duration <= minFeedMs) {
            val delay = minFeedMs - duration
            recorder?.stopRecord(true, delay)
            return
        }
        // Between the minimum and the maximum the stop is immediate; at or above maxFeedMs no stop
        // call is made here.
        if (duration < maxFeedMs) {
            recorder?.stopRecord(true, 0)
        }
    }

    /**
     * 设置消息数据变化监听
     */
    fun setMsgListener(listener: IMsgDataChange) {
        msgListener = listener
    }

    /**
     * 切换录制设备
     */
    fun switchRecorder(recorder: PetMediaRecorder?, catHouseId: String?) {
        Log.d("live", "switch media recorder = $recorder, cat house id = $catHouseId")
        // A recording in progress on the outgoing recorder is stopped with no delay before the new
        // one replaces it; the catHouseId argument is only logged.
        if (this.recorder != null && this.recorder?.isRecording() == true) {
            this.recorder?.stopRecord(false, 0)
        }
        this.recorder = recorder
    }

    //------------------------------Feed-----------------------------

    /**
     * 开始喂食
     */
    fun startFeed(
        activity: Activity?,
        feedType: Int,
        blockRoom: BlockRoomData?,
        record: Boolean = false,
        completed: (Int, String) -> Unit
    ) {
        // A null activity or room returns without calling completed.
        if (activity == null) return
        if (blockRoom == null) return
        // The application context is captured only once, from the first activity. cover upload and
        // recordTodayFeed use it with a non-null assertion.
        if (appContext == null) appContext = activity.applicationContext
        allowRecord = record //设置是否可录制
        //短时间重复调用屏蔽(1s内)
        val current = System.currentTimeMillis()
        if (current - lastFeedTime > 1000) {
            lastFeedTime = current
        } else return
        // Stored in fields before the fetch because fetchFeedContent and submitFeed read the room
        // and the activity from fields, not from parameters.
        this.blockRoom = blockRoom
        catHouseId = blockRoom.tvDetail?.fetchCurrentCatHouseId() ?: ""
        activityRef = WeakReference(activity)
        // fetchFeedContent only ever reports code 0, so when it fails the caller gets a toast but
        // no completed call.
        fetchFeedContent { code, msg ->
            if (code == 0) {
                submitFeed(feedType, completed)
            }
        }
    }

    /**
     * 调用提交喂食接口
     */
    private fun submitFeed(feedType: Int = 0, completed: (Int, String) -> Unit) {
        PerfLogger.setStartTime(System.currentTimeMillis())
        PerfLogger.logElapsed("开始调用投喂接口-")
        // Runs on GlobalScope and returns at once. pollFeedStatus and pollFeedResult also call it
        // again to resubmit when the status is 2.
        GlobalScope.launch {
            val request = UserFeedCatFoodRequest().apply {
                id = this@FeedController.catHouseId
                // feedType 0 sends the configured quantity (default "10" gives 10), type 1 sends
                // freezeFeedCount or 5, and any other type leaves the request's own value.
                if (feedType == 0) {
                    feedQuantity = this@FeedController.feedQuantity.toInt()
                } else if (feedType == 1) {
                    feedQuantity = freezeFeedCount?.toInt() ?: 5
                }
                this.feedType = feedType
                timestamp = System.currentTimeMillis()
                adSource = blockRoom?.tvDetail?.ubtInfo?.reserved2// 广告来源
                this.extra_info = blockRoom?.extra_info ?: ""
                rec_info = blockRoom?.tvDetail?.ubtInfo?.recInfo
                liveRoomId = blockRoom?.tvDetail?.liveRoomId
                // Recording is requested from the server only when the content flag, the caller
                // and the recorder state all allow it.
                feedContent?.let {
                    recordVideoFlag = canRecord(it.recordVideoFlag == true)
                }
            }
            recordType = if (request.feedType == 0) {
                1
            } else {
                10
            }
            PetFeedCoreUbt.feedBefore()
            val response = feedService.goFeedCatFood(request).awaitHiResponse()
            EasyBikeLog.debug(
                "feed",
                "goFeedCatFood = ${response.isSuccess}, data = ${response.data}"
            )
            PerfLogger.logElapsed("投喂接口返回结果-")
            if (response.checkResponseSuccess().not()) {
                PetFeedCoreUbt.feedAfter(-1, response.msg, response.code.toString())
                // Code 4002 reports the balance text to the caller with no toast; any other
                // failure shows a toast and gets no callback.
                if (response.code == 4002) {
                    runOnMain { completed(4002, "您当前爱心币余额不足") }
                    return@launch
                }
                showFeedError(response.msg)
                return@launch
            }
            // A success with null data ends without any callback.
            val result = response.data ?: return@launch
            FeedFlags.setFeedSuccess(true)
            if (request.recordVideoFlag) reminderText = result.recordId
            pendingSummary = result.recordId
            // pollFeedStatus suspends, so its delays run before the status-4 tracking and
            // recordTodayFeed.
            pollFeedStatus(result.status, result.recordId, feedType, response.msg, completed)
            if (result.status == 4) {
                PetFeedCoreUbt.feedAfter(0, response.msg, result.status.toString())
            }
            AppMarketGuidManager.recordTodayFeed(appContext!!)
        }
    }

    /**
     * 爱心币余额不足弹窗
     */
    fun showInsufficientCoinDialog(context: Context?, completed: () -> Unit) {
        // A null context shows nothing and never calls completed.
        context ?: return
        val builder = HMUIDialogHelperV2.Builder01(context).apply {
            setTitle("您当前爱心币余额不足")
            //取消按钮
            val cancelButton = IDialogContentProvider.DialogContentProvider().apply {
                setText("取消")
                setType(1)
                setOnClickListener { HMUIDialogHelper.getDialog(it).dismiss() }
            }
            addButton(cancelButton)
            //去充值按钮
            val confirmButton = IDialogContentProvider.DialogContentProvider().apply {
                setText("去充值")
                setType(1)
                setOnClickListener {
                    HMUIDialogHelper.getDialog(it).dismiss()
                    // completed runs only from this button; cancel, back or a tap outside just
                    // dismisses the dialog.
                    completed()
                }
            }
            addButton(confirmButton)
        }
        val dialog = builder.build()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * 根据投喂状态处理结果
     */
    private suspend fun pollFeedStatus(
        status: Int,
        recordId: String?,
        feedType: Int,
        msg: String?,
        completed: (Int, String) -> Unit
    ) {
        // -1 投喂失败，2/3 出粮中，4 出粮完毕
        when (status) {
            -1 -> {
                // Failure: toast the server message, then report -1 on the main dispatcher.
                runOnMain {
                    showFeedError(msg)
                    completed(-1, "投喂失败")
                }
                PetFeedCoreUbt.feedAfter(-1, "feed fail", status.toString())
            }
            2, 3 -> {
                // Recording can start on status 2 or 3. canRecord's isRecording check stops
                // repeated polls from restarting a running clip.
                if (canRecord(feedContent?.recordVideoFlag == true)) startRecord()
                // Status 2 means a previous dispense is still running, so the feed is resubmitted
                // after 1 s. Status 3 is dispensing, so the result is polled after 500 ms. Both
                // only launch work, so the progress callback below is posted right after.
                if (status == 2) {
                    delay(1000)
                    submitFeed(feedType, completed)
                } else {
                    delay(500)
                    pollFeedResult(feedType, catHouseId, recordId, completed)
                }
                runOnMain {
                    if (status == 2) {
                        completed(status, "正在等待上一次${if (feedType == 0) "出粮" else "出冻干"}完毕")
                    } else {
                        completed(
                            3,
                            "设备正在${if (feedType == 0) "出粮（约10g）" else "出冻干"}"
                        )
                    }
                }
            }
            4 -> {//投喂完毕
                //终止录制
                coverBitmap?.let {
                    PendingMessageManager.instance.uploadCoverBitmap(
                        appContext!!,
                        this.recordId,
                        it
                    )
                    delay(500)
                    stopRecord()
                    lastStatus = null
                    coverBitmap = null
                } ?: run {
                    if (recorder?.isRecording() == true) stopRecord()
                }
                // Reports completion after any recording stop has been requested.
                runOnMain { completed(4, "出粮完毕") }
            }
            else -> {
                // Any status not listed above is reported as -1 with the server message.
                runOnMain {
                    showFeedError(msg)
                    completed(-1, msg ?: "")
                }
                PetFeedCoreUbt.feedAfter(-1, "feed fail", status.toString())
            }
        }
    }

    fun loadBackendConfig(completed: (amount: String, count: String?) -> Unit) {
        // The record time limits are refreshed on every call, even when configs are already
        // cached.
        PetMediaManager.INSTANCE.getRecordTimeConfig()?.let {
            minFeedMs = it.feedMini
            maxFeedMs = it.feedMax
        }
        GlobalScope.launch {
            // configs is cached for the life of the singleton, so once it is set later calls
            // return without calling completed.
            if (configs != null) {
                EasyBikeLog.debug(TAG, "feed--> init have getBackendConfig")
                return@launch
            }
            val request = NewBackendConfigRequest().apply {
                // Type "3" carries the food settings and "4" the freeze-dried settings, as read
                // below.
                configType = arrayOf("3", "4")
            }
            val response = feedService.fetchNewBackendConfig(request).awaitHiResponse()
            if (response.isSuccess) {
                // Null data shows a toast and leaves configs null, so a later call fetches again.
                configs = response.data ?: run {
                    showFeedError(null)
                    return@launch
                }
                configs!!["3"]?.forEach {
                    when (it.configKey) {
                        "config_feed" -> feedCoinCount = it.configValue.toString()
                        "config_feed_count" -> feedQuantity =
                            it.configValue.toString()
                    }
                }
                configs!!["4"]?.forEach {
                    when (it.configKey) {
                        "config_freeze_feed_count" -> freezeFeedCount =
                            it.configValue.toString()
                        "config_freeze_feed" -> freezeFeed =
                            it.configValue.toString()
                    }
                }
                // Called directly on the GlobalScope coroutine, not through runOnMain.
                completed(feedCoinCount, freezeFeed)

            } else {
                showFeedError(response.msg)
            }
        }
    }

    private fun pollFeedResult(
        feedType: Int,
        catHouseId: String,
        recordId: String?,
        completed: (Int, String) -> Unit
    ) {
        // Each poll launches a new ComponentScope coroutine, and status 3 repeats this every 500
        // ms with no limit on attempts.
        ComponentScope().launch {

            val request = FeedResultRequest().also {
                it.id = catHouseId
                it.recordId = recordId
            }
            val response = feedService.fetchFeedResult(request).awaitHiResponse()
            // Any unsuccessful response ends polling: a toast, then code 4 with a polling-failure
            // text.
            if (response.isSuccess.not()) {// intercept all errors
                runOnMain {
                    showToast("网络异常，请稍后再试")
                    completed(4, "轮询投喂结果失败")
                }
                return@launch
            }
            val status = response.data?.status
            when {
                // Status 2 goes back to submitFeed, 3 polls again, and 4 runs the finishing branch
                // of pollFeedStatus with an empty message.
                status == 2 -> {
                    delay(1000)
                    submitFeed(feedType, completed)
                }
                status == 3 -> {
                    delay(500)
                    pollFeedResult(feedType, catHouseId, recordId, completed)
                }
                status == 4 -> {
                    pollFeedStatus(4, recordId, feedType, "", completed)
                }
                else -> {
                    // -1 and -2 are reported as code -1 with a failure text. A null status or any
                    // unlisted status produces no callback.
                    runOnMain {
                        when {
                            status == -1 -> {
                                completed(-1, "投喂失败")
                            }
                            status == -2 -> {
                                completed(-1, "卡粮投喂失败")
                            }
                            // Status 5 is passed through as code 5 and polling stops.
                            status == 5 -> {
                                completed(5, "卡粮检测中")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取投喂按钮配置
     */
    private fun fetchFeedContent(completed: (code: Int, msg: String?) -> Unit) {
        // TV rooms copy the current cat house id onto the room before the request is sent.
        if (blockRoom?.isTVLiveRoom == true) {
            blockRoom?.catHouseId = blockRoom?.tvDetail?.fetchCurrentCatHouseId() ?: ""
        }
        // No stored room means no request and no callback.
        blockRoom ?: return
        GlobalScope.launch {
            val request = BlockFeedContentRequest().apply {
                catHouseId = this@FeedController.catHouseId
            }
            val response = feedService.fetchBlockFeedContent(request).awaitHiResponse()
            // Null data shows the server message, or netErrorHint when that is null.
            if (response.data == null) {
                runOnMain { showToast(response.msg ?: netErrorHint) }
                return@launch
            }
            // The data map is serialized with fastjson and parsed into UserFeedContent; a null
            // JSON string becomes empty.
            val resultJson = JSON.toJSONString(response.data)
            val content = JsonParser.fromJson(resultJson ?: "", UserFeedContent::class.java)
            if (response.checkResponseSuccess()) {
                // State is updated on Main, so completed, and the submitFeed it starts, begin from
                // the main thread.
                withContext(Dispatchers.Main) {

                    if (blockRoom?.isTVLiveRoom == true) {
                        if (blockRoom?.catHouseDetail == null) blockRoom?.catHouseDetail =
                            CatHouseDetail()
                        blockRoom?.catHouseDetail?.supportFreezeDrying =
                            content?.supportFreezeDryFlag ?: 0
                        // autoRecord follows supportFreezeDryFlag: true only when the flag is 1.
                        autoRecord = content?.supportFreezeDryFlag == 1
                    }
                    feedContent = content
                    configCache = response.data
                    completed(0, "")
                }
            } else {
                runOnMain { showToast(response.msg ?: netErrorHint) }
            }
        }
    }

    private fun showFeedError(msg: String?) {
        runOnMain {
            // A null or empty message falls back to the generic failure text.
            if (msg.isNullOrEmpty())
                showToast("投喂失败，请再试一次")
            else
                showToast(msg)
        }
    }


    private fun showToast(msg: String) {
        // With no live activity the message is dropped.
        val activity = getActivity() ?: return
        PetScope.launch(Dispatchers.Main) {
            HMUIToast.toast(activity, msg)
        }
    }

    private fun runOnMain(callback: () -> Unit) {
        // Always posts, even from the main thread, so the callback runs later and never inline.
        PetScope.launch(Dispatchers.Main) { callback() }
    }

    private fun getActivity(): Activity? {
        val activityRef = activityRef ?: return null
        val activity = activityRef.get() ?: return null
        // A destroyed activity is treated as absent, so no toast targets it.
        if (activity.isDestroyed) return null
        return activity
    }
}
