/*
 * Measures how long a RecyclerView-based home fragment takes to load, relative to when this
 * tracker is built. The constructor records the start. The first global layout records the finish
 * and uploads the timings, then runs the one-time home-show work. Once an A/B-configured delay has
 * passed, that work runs the delayed action queue. The public methods for cache, first network
 * load and key points add stage timings against the same start time. Process-wide state lives in
 * StartupTracker. All background work runs on a lazily created AppScope on the IO dispatcher,
 * which onDestroy cancels.
 */
package com.pet.business.utils

import android.annotation.SuppressLint
import android.util.Log
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.support.config.StartupTracker
import com.hello.pet.support.config.appendStartupTimings
import com.cytavel.abtest.core.AbTestSdk
import com.cytavel.atlas.application.task.DelayActionQueueInitTask
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.publicbundle.storage.SharedPrefs
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ViewCompleteTrace(
    private val recyclerView: RecyclerView, var fragment: Fragment, var adapterCount: () -> Int
) : ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnWindowFocusChangeListener {

    /**
     * Baseline for every "ConsumingTime" and "timeUsage" value, so build this object as early as
     * the page starts loading.
     */
    private val startTime = System.currentTimeMillis()
    /**
     * Created on first use, so onDestroy before any launch creates a scope just to cancel it.
     */
    private val coroutine: AppScope by lazy {
        AppScope()
    }
    /**
     * Lets loadFirstModules report only its first call.
     */
    private var firstLoad = true
    /**
     * Counter shared by all trackKeyPoint calls on this instance, giving each event a 1-based
     * order number.
     */
    private var keyPointSteps = 0
    /**
     * Set after the first layout is handled, so later layout passes that arrive before the
     * listener is removed do nothing.
     */
    private var isUpload = false

    /**
     * Runs after the first layout is handled, even when the home-show work was already done
     * elsewhere in the process.
     */
    var onWindowFocus: (() -> Unit)? = null

    /**
     * Registers before the first layout can happen, so the first layout pass is observed.
     */
    init {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
        if (!notObserverRvWindowFocus()) {
            recyclerView.viewTreeObserver.addOnWindowFocusChangeListener(this)
        }
        StartupTracker.recordTimestamp("homepageInitTimestamp")
        HuskyAPM.pageLoadStartTime(fragment)
    }

    /**
     * This returns true, so the focus listener is never added and onWindowFocusChanged does
     * nothing. The start, the home-show callback and onWindowFocus run from onGlobalLayout instead.
     */
    private fun notObserverRvWindowFocus(): Boolean {
        return true
    }

    override fun onGlobalLayout() {
        try {
            recyclerView.layoutManager?.itemCount
            val itemCount = adapterCount()

            if (!isUpload) {
                log("-onGlobalLayout-")
                trackFirstLayout(itemCount)
                StartupTracker.recordTimestamp("homepageFinishTimestamp")
                HuskyAPM.pageLoadFinishTime(fragment)

                // isPortalShown is global, so the launch duration is computed and reported once
                // per process, not once per fragment.
                if (!StartupTracker.isPortalShown) {
                    StartupTracker.isPortalShown = true
                    StartupTracker.timestamps["itemCount"] = "$itemCount"
                    // Seconds with two decimals, e.g. start 1000 ms and now 3500 ms give "2.50".
                    StartupTracker.timestamps["homePageLoadTime"] =
                        String.format("%.2f", (System.currentTimeMillis() - startTime) / 1000f)

                    // A missing timestamp counts as "0". A non-numeric value throws, and the outer
                    // catch swallows it, which skips the rest of this block.
                    val appInitTimestamp =
                        (StartupTracker.timestamps["applicationInitTimestamp"]
                            ?: "0").toLong()
                    val homeFinishTimestamp =
                        (StartupTracker.timestamps["homepageFinishTimestamp"]
                            ?: "0").toLong()

                    // E.g. application init 10000 and home finish 12500 give "2.50".
                    StartupTracker.timestamps["launchDuration"] = String.format(
                        "%.2f",
                        (homeFinishTimestamp - appInitTimestamp) / 1000f
                    )
                    trackApplicationLoading()
                }

                isUpload = true
                // Removing the listener limits this work to one layout, together with isUpload.
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                if (notObserverRvWindowFocus()) {
                    afterWindowFocus()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun trackFirstLayout(itemCount: Int) {
        val map = hashMapOf<String, String>()
        val currentTimeMillis = System.currentTimeMillis()
        // Absolute wall-clock time in seconds with two decimals, unlike the durations, which are
        // relative to startTime.
        map["loadedTimestamp"] = String.format("%.2f", currentTimeMillis / 1000.0)
        map["loadedConsumingTime"] =
            String.format("%.2f", (currentTimeMillis - startTime) / 1000f)
        map["itemCount"] = "$itemCount"
        trackInIO(map)
    }

    /**
     * 在后台线程记录上报耗时时间
     */
    private fun trackInIO(event: HashMap<String, String>) {
        coroutine.launch(Dispatchers.IO) {
            HuskyAPM.saveCustomLog(TRACK_NAME, event)
        }
    }

    /**
     * The step number is taken before the map is built, so the first call sends "1". Extra pairs
     * are added last and can overwrite "key_point" or "steps".
     */
    fun trackKeyPoint(keyPoint: String, vararg pairs: Pair<String, String>) {
        val steps = ++keyPointSteps
        val map = hashMapOf<String, String>()
        map["key_point"] = keyPoint
        map["steps"] = "$steps"
        if (pairs.isNotEmpty()) {
            map.putAll(pairs)
        }
        trackInIO(map)
    }

    /**
     * The StartupTracker calls run in order: durations are derived first, then attached to the
     * event, then the raw timestamps are saved unless the tracker is ignored.
     */
    private fun trackApplicationLoading() {
        coroutine.launch(Dispatchers.IO) {
            // 1、启动时长处理
            StartupTracker.reportStartupDurations()

            // 2、启动时长上报
            val dimensionKey = "midware"
            val event = ApmErrorEvent("apm_app_startup_duration", dimensionKey)
            event.appendStartupTimings()
            UbtTracker.getInstance().track(event)

            // 3、叮点耗时数据记录
            if (!StartupTracker.isIgnored) {
                HuskyAPM.saveCustomLog(UBT_POINT_NAME, StartupTracker.timestamps)
            }

            // 4、Log打印耗时数据
            if (HLog.isEnabled()) {
                HLog.info(
                    "simply", "\n--LaunchTime--\n" + "<<启动总时长>>:${StartupTracker.timestamps["startupDuration"]}\n"
                            + "应用初始化:${StartupTracker.timestamps["appInitDuration"]}\n"
                            + "portal创建:${StartupTracker.timestamps["portalInitDuration"]}\n"
                            + "tab页加载:${StartupTracker.timestamps["tabLoadDuration"]}\n"
                            + "首页加载:${StartupTracker.timestamps["homeLoadDuration"]}\n"
                            + "是否有开屏广告:${StartupTracker.isSplashAdShown}\n"
                            + "adapter count:${StartupTracker.timestamps["itemCount"]}\n"
                            + "ignore:${StartupTracker.timestamps["ignore"]}\n"
                )
            }
        }
    }

    /**
     * Unlike loadFirstModules, this reports on every call.
     */
    fun loadCache() {
        log("cache end timeUsage", System.currentTimeMillis() - startTime)
        val map = hashMapOf<String, String>()
        val currentTimeMillis = System.currentTimeMillis()
        map["cacheTimestamp"] = String.format("%.2f", currentTimeMillis / 1000.0)
        map["cacheConsumingTime"] =
            String.format("%.2f", (currentTimeMillis - startTime) / 1000f)
        trackInIO(map)
    }

    fun loadFirstModules() {
        if (firstLoad) {
            firstLoad = false
            log("loadFirstModules finish")
            val map = hashMapOf<String, String>()
            val currentTimeMillis = System.currentTimeMillis()
            map["loadNetTimestamp"] = String.format("%.2f", currentTimeMillis / 1000.0)
            map["loadNetConsumingTime"] =
                String.format("%.2f", (currentTimeMillis - startTime) / 1000f)
            trackInIO(map)
        }
    }

    /**
     * Null arguments print as "null". The elapsed time since startTime is always appended.
     */
    fun log(vararg params: Any?) {
        if (!HLog.isEnabled()) return
        val sb = StringBuilder()
        for (param in params) {
            sb.append(param.toString()).append(" ")
        }
        sb.append("timeUsage : ").append(System.currentTimeMillis() - startTime)
        HLog.debug("homeopt", sb.toString())
    }

    /**
     * Cancels pending uploads and a delayed action queue that has not run yet.
     */
    fun onDestroy() {
        coroutine.cancel()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!notObserverRvWindowFocus()) {
            afterWindowFocus()
        }
    }

    /**
     * isStarted is global, so the home-show callback and the delayed queue run once per process.
     * Exceptions are logged so the listener removal still happens.
     */
    private fun afterWindowFocus() {
        try {
            if (!StartupTracker.isStarted) {
                StartupTracker.isStarted = true
                callbackHomeShow()
            }
            onWindowFocus?.invoke()
        } catch (e: Exception) {
            HLog.error(Log.getStackTraceString(e))
        } finally {
            try {
                recyclerView.viewTreeObserver.removeOnWindowFocusChangeListener(this)
            } catch (e: Exception) {
                HLog.error(Log.getStackTraceString(e))
            }
        }
    }

    private fun callbackHomeShow() {
        StartupTracker.onHomeShow()
        triggerAfterHomePageLoad()
    }

    /**
     * Waits off the main thread, then builds and runs the queue task with the application context
     * so it does not hold the activity.
     */
    private fun triggerAfterHomePageLoad() {
        coroutine.launch(Dispatchers.IO) {
            val delayTime = getDelay()
            delay(delayTime)
            DelayActionQueueInitTask().apply { setContext(recyclerView.context.applicationContext) }.run()
            trackDelayAction(delayTime)
        }
    }

    private fun trackDelayAction(delayTime: Long) {
        try {
            // "0" means the portal was already marked shown, "1" means it was not.
            val isPortalShow = if (StartupTracker.isPortalShown) "0" else "1"
            val event = ApmErrorEvent("triggerDelayAction", "platform") //事件名称
            event.addParam("beforeHomeFinish", isPortalShow)
            event.addParam("delay", "$delayTime")
            UbtTracker.getInstance().track(event)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    //首页加载完成后执行排队任务前的延迟时间，由AB实验配置
    private fun getDelay(): Long {
        val delayTime = getDelayFromAbTest()
        if (delayTime > 0) {
            return delayTime
        }
        return 0L
    }

    //实验结果先写入本地存储，再从本地存储读取返回
    @SuppressLint("CommitPrefEdits")
    private fun getDelayFromAbTest(): Long {
        // The finally block stores the parsed value, or 0 after a failed lookup or a non-numeric
        // "delay". The value read back is that stored number.
        val key = "home_finish_callback_delay"
        val context = recyclerView.context ?: return 0L
        var delay = 0L
        try {
            val result = AbTestSdk.getInstance().getAbTestResult(
                context, "202112021907220505", "202112021907235465"
            )
            delay = (result?.versionArgs?.get("delay")?.toLong()) ?: 0L
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            SharedPrefs.getInstance(context).putLong2(key, delay)
        }
        return SharedPrefs.getInstance(context).getLong(key, 0L)
    }

    /**
     * Log names under which HuskyAPM stores the startup timestamps and this page's stage timings.
     */
    companion object {
        private const val UBT_POINT_NAME = "application_loading_process" //启动过程
        private const val TRACK_NAME = "homepage_loading_process"
    }
}
