/*
 * Tracks how long the app is used each day, per user, and raises teen-mode prompts once a
 * configured daily limit is passed. init loads limits from the config center, makes sure a stored
 * record exists and starts a periodic timer. Each tick adds the current foreground stretch to the
 * stored daily total. When the total passes the limit, the listener is notified if teen mode is
 * off, or a queued reminder dialog is shown if it is on. Usage totals, the teen-mode flag, its
 * password and the last reminder date live in one JSON record in SharedPrefs, keyed by the user
 * id. A separate per-user counter ensures the live-room alert is queued once per user.
 */
package com.hello.pet.support.manager.youngMode

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.hello.pet.support.alert.wukong.YoungModeAlertDialog
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.PeriodicTimer
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.utils.DateUtils2
import com.cytavel.publicbundle.json.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.Date
import java.util.HashMap

/**
 * Process-wide singleton that also listens to activity lifecycle events, so it knows which
 * activity is on top when a reminder must be shown.
 */
class YoungModeManager : Application.ActivityLifecycleCallbacks {

    /**
     * Activity passed to init; it supplies the context for every timer tick and save, and ticks do
     * nothing while it is null.
     */
    private var activity: Activity? = null
    /**
     * Held so a second reminder is not queued while the first one is still showing.
     */
    private var reminderDialog: PetYoungModeReminderDialog? = null
    /**
     * Last started activity, kept by the lifecycle callbacks; a reminder prefers it over the init
     * activity.
     */
    private var topActivity: Activity? = null
    /**
     * Both keys get the user id appended, so each user has a separate record and alert counter.
     */
    private val infoSpKey = "SP_KEY_YOUNG_MODE_INFO"
    private val alertCountSpKey = "SP_KEY_YOUNG_MODE_ALERT_SHOW_COUNT"
    /**
     * Set from the remote switch; only a value of true lets notifyListener reach the listener.
     */
    private var youngModeOpen: Boolean? = false
    /**
     * Daily limit in minutes, compared in milliseconds: 120 gives 120 * 60 * 1000 = 7,200,000 ms.
     */
    var timeLimit: Int = 120
        private set
    var forgetPassword: String? = "https://static.example/resource/gallery/673/MbvD4GOF_taichi_image.png"
        private set
    /**
     * Tick interval in minutes, applied only when positive and only in startTimer.
     */
    private var delayMinutes: Int = 1
    /**
     * When false, ticks skip the foreground check and only run checkUsageTime.
     */
    private var isEnabled: Boolean = true
    /**
     * Day of the last check, as yyyy-MM-dd; checkUsageTime compares it with today to detect a day
     * change.
     */
    private var currentDate: String = DateUtils2.format(Date(), "yyyy-MM-dd")
    /**
     * Start of the current foreground stretch in epoch ms; 0 means no open stretch, so nothing is
     * added on save.
     */
    private var startTime: Long = 0L
    private var alertDialog: YoungModeAlertDialog? = null

    // 标记是否已保存，避免在后台重复保存数据
    private var isTimeSaved: Boolean = false

    private var listener: YoungModeListener? = null

    /**
     * Read and written only through isPaused and setPaused.
     */
    var isMarked: Boolean = false

    companion object {

        /**
         * Created on first use, with the lazy default lock.
         */
        private val instanceLazy = lazy { YoungModeManager() }

        fun getInstance(): YoungModeManager = instanceLazy.value

        fun getInstanceLazy(): YoungModeManager = getInstance()

        const val APP_INSTALL_FIRST_KEY = "SP_KEY_APP_INSTALL_FIRST"
    }

    /**
     * Ticks every 10 s until startTimer sets a positive delay. In the foreground it opens a
     * stretch if none is open and checks the limit. On the first tick in the background it closes
     * the stretch into storage. The isTimeSaved flag keeps background ticks from saving again
     * until the app returns to the foreground.
     */
    private val timer = PeriodicTimer(10 * 1000L) {
        activity?.let { activity ->
            if (isEnabled) {
                val isAppInForeground = isAppInForeground(activity)
                if (isAppInForeground) {
                    EasyBikeLog.debug("YoungModeManager", "在前台---")
                    isTimeSaved = false
                    if (startTime == 0L) {
                        startTime = System.currentTimeMillis()
                    }
                    checkUsageTime()
                } else {
                    EasyBikeLog.debug("YoungModeManager", "在后台---")
                    if (!isTimeSaved) {
                        isTimeSaved = true
                        saveAccumulatedTime()
                    }
                }
            } else {
                // With tracking disabled, there is no foreground or background split, so startTime
                // stays at what startTimer set.
                checkUsageTime()
            }
        }
    }

    fun setYoungModeListener(listener: YoungModeListener?) {
        this.listener = listener
    }

    fun setListener(listener: YoungModeListener?) = setYoungModeListener(listener)

    /** The live room's mark that its teen-mode alert waits. */
    fun isPaused() = isMarked

    fun setPaused(paused: Boolean) {
        isMarked = paused
    }

    /** The daily usage limit, in minutes. */
    fun getDailyLimitMinutes() = timeLimit

    /**
     * Must run before any tracking; until it runs, activity is null and ticks, checks and saves do
     * nothing.
     */
    fun init(activity: Activity, isEnabled: Boolean) {
        this.activity = activity
        this.isEnabled = isEnabled
        activity.application.registerActivityLifecycleCallbacks(this)

        // Config is read on IO and the timer is started on Main, so the timer always starts after
        // the config values are set.
        GlobalScope.launch(Dispatchers.IO) {
            val config = ConfigCenterManager.getInstance().getModuleConfig("live").getString("young_mode_switch", "")
            EasyBikeLog.debug("YoungModeManager", "config = $config")
            // An empty config keeps the defaults. A present config without time sets timeLimit to
            // 0, and then startTimer never starts the timer. Without delay, the 10 s interval is
            // kept.
            if (!TextUtils.isEmpty(config)) {
                val configMap = JsonParser.fromJson(config, HashMap::class.java)
                youngModeOpen = configMap["youngModeOpen"] as? Boolean
                timeLimit = (configMap["time"] as? Number)?.toInt() ?: 0
                delayMinutes = (configMap["delay"] as? Number)?.toInt() ?: 0
                forgetPassword = configMap["forgetPwd"] as? String
                EasyBikeLog.debug(
                    "YoungModeManager",
                    "youngModeOpen = $youngModeOpen,mTimeConfig = $timeLimit"
                )
            }

            //判断当前是否有记录
            var youngModeInfo = getYoungModeInfo(activity)
            // Writes an empty record on first launch for this user, so checkUsageTime takes the
            // stored-record path from then on.
            if (youngModeInfo == null) {
                val userId = ActivityUtils.getUserId(activity)
                youngModeInfo = YoungModeInfo().apply {
                    this.userId = userId
                }
                SharedPrefs.getInstance(activity)
                    .putString(infoSpKey + userId, JsonParser.toJson(youngModeInfo))
                EasyBikeLog.debug("YoungModeManager", "冷启动 写入SP = ${JsonParser.toJson(youngModeInfo)}")
            }

            withContext(Dispatchers.Main) {
                startTimer()
            }
        }
    }


    /**
     * Adds the open stretch to the stored total and compares the sum with timeLimit. Example: 30
     * stored minutes plus 95 open minutes is 7,500,000 ms, which is over the 7,200,000 ms of a 120
     * minute limit.
     */
    private fun checkUsageTime() {
        activity?.let { activity ->
            var frontTime = if (startTime > 0L) System.currentTimeMillis() - startTime else 0L
            EasyBikeLog.debug("YoungModeManager", "当前前台累计时间 = $frontTime")

            //读取本地记录的时间
            val userId = ActivityUtils.getUserId(activity)
            val spYoungInfo =
                SharedPrefs.getInstance(activity).getString(infoSpKey + userId)
            EasyBikeLog.debug("YoungModeManager", "spYoungInfo = $spYoungInfo")
            if (!TextUtils.isEmpty(spYoungInfo)) {
                val youngModeInfo = JsonParser.fromJson(spYoungInfo, YoungModeInfo::class.java)
                if (youngModeInfo != null) {
                    val currentDateStr = DateUtils2.format(Date(), "yyyy-MM-dd")
                    // On a date change, both stored and session time count as 0 for this check.
                    // The reset record is written back, so later checks also start from 0.
                    if (this.currentDate != currentDateStr) {
                        youngModeInfo.time = 0L
                        this.currentDate = currentDateStr
                        // Restarting an open stretch at now drops the minutes that were counted
                        // before midnight.
                        frontTime = 0
                        if (startTime > 0L) startTime = System.currentTimeMillis()
                        SharedPrefs.getInstance(activity).putString(infoSpKey + userId, JsonParser.toJson(youngModeInfo))
                    }

                    val totalTime = frontTime + (youngModeInfo.time ?: 0L)
                    EasyBikeLog.debug(
                        "YoungModeManager",
                        "当前总共累计时间 = $totalTime isYoungMode = ${youngModeInfo.isYoungMode}"
                    )
                    if (totalTime > timeLimit * 60 * 1000) {
                        //限制是总时长不超过x分钟
                        if (!youngModeInfo.isYoungMode) {
                            EasyBikeLog.debug("YoungModeManager", "累计时间超过120分钟, 并且青少年模式是关闭状态，弹框提醒")
                            notifyListener()
                        } else {
                            EasyBikeLog.debug("YoungModeManager", "累计时间超过120分钟, 并且青少年模式是开启状态，触发提醒")
                            showReminder(topActivity ?: activity)
                        }
                    }
                }
            } else {
                //判断第一次使用app是否超过120分钟，注意：只记录前台用时，不记录后台时间
                if (frontTime > timeLimit * 60 * 1000) {
                    //第一次启动app就超过120分钟定时任务，弹框提醒
                    EasyBikeLog.debug("YoungModeManager", "首次前台累计时间超过120分钟，弹框提醒")
                    notifyListener()
                }
            }
        }
    }

    /**
     * The listener decides how to show the prompt; this only gates it on the remote switch.
     */
    private fun notifyListener() {
        //还需要去判断开关是否开启，开启弹框，则弹框
        if (youngModeOpen == true) {
            listener?.onShowYoungModeDialog()
        } else {
            EasyBikeLog.debug("YoungModeManager", "开关关闭状态，不弹框提醒")
        }
    }

    /**
     * Allows one reminder per day based on lastRemindDate, but this method never writes that date
     * itself; until it changes, every tick past the limit tries again. The PetDialogManager queue
     * decides when the dialog really appears.
     */
    private fun showReminder(context: Context?) {
        context?.let { ctx ->
            val youngModeInfo = getYoungModeInfo(ctx)
            youngModeInfo?.let {
                val currentDate = DateUtils2.format(Date(), "yyyy-MM-dd")
                if (youngModeInfo.lastRemindDate != currentDate) {
                    EasyBikeLog.debug("YoungModeManager", "当天未提醒，触发提醒")
                    if (reminderDialog?.isShowing == true) {
                        return
                    }
                    reminderDialog = PetYoungModeReminderDialog()
                    PetDialogManager.enqueue(PetDialogItem().apply {
                        name = "青少年模式全局弹框"
                        policy = PetDialogPolicy.DISCARD
                        // One above the live-room alert's level 500.
                        level = 501
                        dialogObj = reminderDialog
                        modeType = PetDialogModeType.ASYNC
                        if (ctx is Activity) {
                            acty = WeakReference(ctx)
                        }
                        dialogCallBack = object : PetDialogCallBack {
                            // Saving here closes the open stretch, and the next foreground tick
                            // starts a new one.
                            override fun showSuccess(item: PetDialogItem) {
                                reminderDialog?.show(ctx)
                                //弹框弹出后保存累计时间
                                saveAccumulatedTime()
                            }

                            override fun dismissDialog(item: PetDialogItem?) {
                                reminderDialog?.dismiss()
                            }

                            override fun showFail(item: PetDialogItem) {
                            }
                        }
                    })
                } else {
                    EasyBikeLog.debug("YoungModeManager", "当天已提醒，不触发提醒")
                }
            }
        }
    }

    /**
     * 展示直播间青少年模式弹框，每个用户只展示一次
     * @param activity
     */
    fun showYoungModeAlert(activity: Activity?) {
        // Returns early for an invalid activity before the once-per-user check runs.
        if (ActivityUtils.isContextInvalid(activity)) return
        activity?.let {
            //判断是否已经弹窗提醒过，如果是则return掉
            val userId = ActivityUtils.getUserId(it)
            val hasShownAlert =
                SharedPrefs.getInstance(it).getInt(alertCountSpKey + userId, 0)
            // Once the alert has been queued for this user, the timer is no longer needed while
            // teen mode is off.
            if (hasShownAlert > 0) {
                EasyBikeLog.debug("YoungModeManager", "青少年模式弹框提醒已展示过，不再弹出")
                cancelTimer()
                return
            }

            // Queues the alert with the current limit in minutes under the key time.
            if (alertDialog?.isShowing() == true) {
                return
            }
            val jsonObject = HashMap<String, Any>()
            jsonObject["time"] = timeLimit
            alertDialog = YoungModeAlertDialog(it, jsonObject)
            PetDialogManager.enqueue(PetDialogItem().apply {
                name = "直播间青少年模式弹框"
                policy = PetDialogPolicy.DISCARD
                level = 500
                dialogObj = alertDialog
                modeType = PetDialogModeType.ASYNC
                acty = WeakReference(it)
                dialogCallBack = object : PetDialogCallBack {
                    override fun showSuccess(item: PetDialogItem) {
                        alertDialog?.show()
                    }

                    override fun dismissDialog(item: PetDialogItem?) {
                        alertDialog?.dismiss()
                    }

                    override fun showFail(item: PetDialogItem) {
                    }
                }
            })
            // The counter is set as soon as the alert is queued, not when it shows, so an alert
            // the queue drops still counts as shown.
            SharedPrefs.getInstance(it).putInt(alertCountSpKey + userId, 1)
            EasyBikeLog.debug("YoungModeManager", "关闭定时任务")
            cancelTimer()
        }
    }

    private fun cancelTimer() {
        timer.stop()
    }

    /**
     * Does nothing while the timer runs, so a repeated call does not reset startTime. With a limit
     * of 0 or less it never starts.
     */
    fun startTimer() {
        EasyBikeLog.debug("YoungModeManager", "开始计算累计时间，启动定时器")
        if (timer.isRunning()) {
            EasyBikeLog.debug("YoungModeManager", "定时器正在运行，不再启动")
            return
        }
        if (timeLimit > 0) {
            startTime = System.currentTimeMillis()
            // Example: delay 1 gives a 60,000 ms interval. A delay of 0 or less keeps the current interval.
            if (delayMinutes > 0) {
                timer.updateIntervalMillis(delayMinutes * 60 * 1000L)
            }
            timer.start()
            EasyBikeLog.debug("YoungModeManager", "启动定时器")
        }
    }

    /**
     * Saves first so the open stretch is stored before ticks stop.
     */
    fun stopTimer() {
        saveAccumulatedTime()
        timer.stop()
        EasyBikeLog.debug("YoungModeManager", "停止定时器")
    }


    /**
     * Adds the open stretch to the stored total and zeroes startTime, so the same span is never
     * added twice. Example: 1,800,000 ms stored and 600,000 ms open gives 2,400,000 ms. Without a
     * record, a new one holds just the open stretch.
     */
    private fun saveAccumulatedTime() {
        if (ActivityUtils.isContextInvalid(activity)) return
        activity?.let {
            if (startTime > 0L) {
                val accumulatedTime: Long
                var youngModeInfo = getYoungModeInfo(it)
                accumulatedTime = System.currentTimeMillis() - startTime
                youngModeInfo = youngModeInfo?.apply {
                    time = accumulatedTime + (time ?: 0L)
                } ?: YoungModeInfo().apply {
                    time = accumulatedTime
                }
                val userId = ActivityUtils.getUserId(it)
                youngModeInfo.userId = userId
                SharedPrefs.getInstance(it).putString(infoSpKey + userId, JsonParser.toJson(youngModeInfo))
                startTime = 0 //保存之后置为0，下次保存从0开始计算
                EasyBikeLog.debug("YoungModeManager", "保存累计时间 youngModeInfo = ${JsonParser.toJson(youngModeInfo)}")
            }
        }
    }

    /**
     * Changes only an existing record; with none stored, nothing is written. Omitting password
     * clears any stored one.
     */
    fun setYoungModeInfo(
        context: Context?,
        isOpen: Boolean,
        password: String? = null
    ) {
        context?.let {
            val userId = ActivityUtils.getUserId(it)
            val spYoungInfo =
                SharedPrefs.getInstance(it).getString(infoSpKey + userId)
            if (!TextUtils.isEmpty(spYoungInfo)) {
                EasyBikeLog.debug("YoungModeManager", "setYoungModeOpenInfo spYoungInfo = $spYoungInfo")
                val youngModeInfo = JsonParser.fromJson(spYoungInfo, YoungModeInfo::class.java)
                youngModeInfo?.apply {
                    this.isYoungMode = isOpen
                    this.password = password
                }
                SharedPrefs.getInstance(it).putString(infoSpKey + userId, JsonParser.toJson(youngModeInfo))
            }
        }
    }

    /**
     * False when the context is null, no record exists, or the record cannot be parsed.
     */
    fun isYoungModeOpen(
        context: Context?,
    ): Boolean {
        var currentOpenState = false
        context?.let {
            val userId = ActivityUtils.getUserId(it)
            val spYoungInfo =
                SharedPrefs.getInstance(it).getString(infoSpKey + userId)
            if (!TextUtils.isEmpty(spYoungInfo)) {
                EasyBikeLog.debug("YoungModeManager", "youngModeIsOpen spYoungInfo = $spYoungInfo")
                val youngModeInfo = JsonParser.fromJson(spYoungInfo, YoungModeInfo::class.java)
                currentOpenState = youngModeInfo?.isYoungMode ?: false
            }
        }
        return currentOpenState
    }

    /**
     * Returns a fresh parse each call, so changes to the result are kept only when written back.
     */
    fun getYoungModeInfo(
        context: Context?,
    ): YoungModeInfo? {
        context?.let {
            val userId = ActivityUtils.getUserId(it)
            val spYoungInfo =
                SharedPrefs.getInstance(it).getString(infoSpKey + userId)
            if (!TextUtils.isEmpty(spYoungInfo)) {
                EasyBikeLog.debug("YoungModeManager", "getYoungModeInfo spYoungInfo = $spYoungInfo")
                return JsonParser.fromJson(spYoungInfo, YoungModeInfo::class.java)
            }
        }
        return null
    }

    /**
     * Marks today as reminded, which stops showReminder for the rest of the day, and zeroes the
     * stored total.
     */
    fun resetDailyRemind(
        context: Context?,
    ) {
        context?.let {
            val userId = ActivityUtils.getUserId(it)
            val youngModeInfo = getYoungModeInfo(it)
            youngModeInfo?.lastRemindDate = DateUtils2.format(Date(), "yyyy-MM-dd")
            youngModeInfo?.time = 0
            SharedPrefs.getInstance(it).putString(infoSpKey + userId, JsonParser.toJson(youngModeInfo))
        }
    }

    /**
     * Clears the flag and the password. If the live-room alert was already queued for this user,
     * tracking stops.
     */
    fun closeYoungMode(
        context: Context?,
    ) {
        context?.let {
            val userId = ActivityUtils.getUserId(it)
            val youngModeInfo = getYoungModeInfo(it)
            youngModeInfo?.isYoungMode = false
            youngModeInfo?.password = ""
            SharedPrefs.getInstance(it).putString(infoSpKey + userId, JsonParser.toJson(youngModeInfo))

            //提醒弹框已展示过,则停止定时器
            val hasShownAlert = SharedPrefs.getInstance(it).getInt(alertCountSpKey + userId, 0)
            if (hasShownAlert > 0) {
                EasyBikeLog.debug("YoungModeManager", "弹框曝光过，停止定时器")
                timer.stop()
            }
        }
    }

    /**
     * Each start overwrites the value, so the most recently started activity wins.
     */
    override fun onActivityStarted(activity: Activity) {
        topActivity = activity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**
     * Cleared only when the destroyed activity is the one held, so a newer top activity is kept.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (topActivity === activity) {
            topActivity = null
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    interface YoungModeListener {
        fun onShowYoungModeDialog()
    }

    /**
     * Looks for this package's process in the running list and reports foreground only at
     * IMPORTANCE_FOREGROUND. A null list or no matching process gives false.
     */
    fun isAppInForeground(context: Context): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses ?: return false
        for (appProcess in runningAppProcesses) {
            if (appProcess.processName == context.packageName) {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return false
    }
}
