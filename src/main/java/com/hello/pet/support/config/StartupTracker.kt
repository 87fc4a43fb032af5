/*
 * Collects wall-clock startup marks as millisecond strings in one shared concurrent map, then
 * reportStartupDurations turns them into per-phase durations written back into the same map. The
 * durations assume the marks arrive in this order: application init, application finish, portal
 * init, home page init, home page finish. A sample is flagged through the ignore entry and, in
 * most cases, an isDeprecated code when it has a missing mark, any phase of fifteen seconds or
 * more, a deprecation reason or a shown splash ad, and each flagged case also sends an exception
 * event. appendStartupTimings copies this map onto error events.
 */
package com.hello.pet.support.config

import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap

object StartupTracker {

    const val KEY_APP_INIT_TIMESTAMP = "applicationInitTimestamp"
    
    const val KEY_APP_FINISH_TIMESTAMP = "applicationFinishTimestamp"
    
    const val KEY_PORTAL_INIT_TIMESTAMP = "portalInitTimestamp"
    
    const val KEY_HOMEPAGE_INIT_TIMESTAMP = "homepageInitTimestamp"
    
    const val KEY_HOMEPAGE_FINISH_TIMESTAMP = "homepageFinishTimestamp"

    const val KEY_HOME_SHOW_TIMESTAMP = "homeShowTimestamp"
    
    const val KEY_APP_INIT_DURATION = "appInitDuration"

    const val KEY_PORTAL_INIT_DURATION = "portalInitDuration"
    
    const val KEY_TAB_LOAD_DURATION = "tabLoadDuration"
    
    const val KEY_HOME_LOAD_DURATION = "homeLoadDuration"
    
    const val KEY_STARTUP_DURATION = "startupDuration"
    
    const val KEY_IS_DEPRECATED = "isDeprecated"

    var isEnabled: Boolean = true
    var isStarted: Boolean = false
    /**
     * Values are strings so the map can be copied onto events as they are; ConcurrentHashMap
     * allows marks to be put from different threads.
     */
    val timestamps: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    /**
     * Read when the object is first initialised, which is its first access rather than strictly
     * process start.
     */
    val processStartTime: Long = System.currentTimeMillis()
    var isPortalShown: Boolean = false
    
    /**
     * Volatile, so a reason set on another thread is visible to reportStartupDurations; empty
     * means no reason, and any other value becomes the reported code.
     */
    @Volatile
    var deprecationReason: String = ""
    
    var isSplashAdShown: Boolean = false
    var isReportEnabled: Boolean = true
    var isWarmedUp: Boolean = false
    /**
     * Checks presence only, so any stored value for the ignore key counts.
     */
    val isIgnored: Boolean
        get() = timestamps[IGNORE_KEY] != null

    /**
     * Overwrites any earlier value, so calling twice for one key keeps only the later time.
     */
    fun recordTimestamp(key: String) {
        timestamps[key] = System.currentTimeMillis().toString()
    }

    /**
     * Marks the moment the home page was first shown to the user.
     */
    fun onHomeShow() {
        recordTimestamp(KEY_HOME_SHOW_TIMESTAMP)
    }

    // Derives the startup phase durations from the recorded timestamps and
    // marks the sample as ignored (reporting the reason) when it is incomplete or abnormal.
    fun reportStartupDurations() {
        val timeMap = timestamps
        // An absent mark defaults to "0", which the check below treats as missing; a stored value
        // that is not a number makes toLong throw.
        val appInitTs =
            (timeMap[KEY_APP_INIT_TIMESTAMP] ?: "0").toLong()
        val appFinishTs =
            (timeMap[KEY_APP_FINISH_TIMESTAMP] ?: "0").toLong()
        val portalInitTs =
            (timeMap[KEY_PORTAL_INIT_TIMESTAMP] ?: "0").toLong()
        val homeLoadTs =
            (timeMap[KEY_HOMEPAGE_INIT_TIMESTAMP] ?: "0").toLong()
        val homeFinishTs =
            (timeMap[KEY_HOMEPAGE_FINISH_TIMESTAMP] ?: "0").toLong()

        // Any missing mark returns before durations are computed, so no duration keys are written
        // for this sample. The first missing mark's code is both recorded and reported; a missing
        // home page start has no code of its own.
        if (appInitTs <= 0 || appFinishTs <= 0 || portalInitTs <= 0 || homeLoadTs <= 0 || homeFinishTs <= 0) {
            timeMap[IGNORE_KEY] = "1"
            val missingCode = when {
                appInitTs <= 0 -> CODE_APP_INIT_MISSING
                appFinishTs <= 0 -> CODE_APP_FINISH_MISSING
                portalInitTs <= 0 -> CODE_PORTAL_INIT_MISSING
                homeFinishTs <= 0 -> CODE_HOMEPAGE_FINISH_MISSING
                else -> null
            }
            missingCode?.let {
                timeMap[KEY_IS_DEPRECATED] = it
                reportException(it)
            }
            return
        }

        // Example: marks 1000, 1800, 2300, 2600, 4100 give app init 800, portal init 500, tab load
        // 300, home load 1500 and startup 3100 ms.
        val appInitDuration = appFinishTs - appInitTs
        val portalInitDuration = portalInitTs - appFinishTs
        val tabLoadDuration = homeLoadTs - portalInitTs
        val homeLoadDuration = homeFinishTs - homeLoadTs
        val startupDuration = homeFinishTs - appInitTs
        timeMap[KEY_APP_INIT_DURATION] = appInitDuration.toString()
        timeMap[KEY_PORTAL_INIT_DURATION] = portalInitDuration.toString()
        timeMap[KEY_TAB_LOAD_DURATION] = tabLoadDuration.toString()
        timeMap[KEY_HOME_LOAD_DURATION] = homeLoadDuration.toString()
        timeMap[KEY_STARTUP_DURATION] = startupDuration.toString()
        // Only the first matching branch runs, so a deprecation reason wins over slowness, and
        // slowness wins over the splash ad; if none match, the sample stays unflagged.
        when {
            !TextUtils.isEmpty(deprecationReason) -> {
                timeMap[KEY_IS_DEPRECATED] = deprecationReason
                timeMap[IGNORE_KEY] = "1"
                reportException(deprecationReason)
            }
            // The limit is inclusive, so a phase of exactly 15000 ms counts as slow; the total
            // startup duration is not checked.
            appInitDuration >= SLOW_THRESHOLD_MS || portalInitDuration >= SLOW_THRESHOLD_MS || tabLoadDuration >= SLOW_THRESHOLD_MS || homeLoadDuration >= SLOW_THRESHOLD_MS -> {
                timeMap[KEY_IS_DEPRECATED] = CODE_SLOW_STARTUP
                timeMap[IGNORE_KEY] = "1"
                // The stored code is the generic slow code, while the reported code names the
                // first slow phase in this order.
                when {
                    appInitDuration >= SLOW_THRESHOLD_MS -> reportException(CODE_APP_INIT_SLOW)
                    portalInitDuration >= SLOW_THRESHOLD_MS -> reportException(CODE_PORTAL_INIT_SLOW)
                    tabLoadDuration >= SLOW_THRESHOLD_MS -> reportException(CODE_TAB_LOAD_SLOW)
                    homeLoadDuration >= SLOW_THRESHOLD_MS -> reportException(CODE_HOME_LOAD_SLOW)
                }
            }
            // A run that showed the splash ad is flagged and reported with the same code as a slow
            // startup.
            isSplashAdShown -> {
                timeMap[KEY_IS_DEPRECATED] = CODE_SLOW_STARTUP
                timeMap[IGNORE_KEY] = "1"
                reportException(CODE_SLOW_STARTUP)
            }
        }
    }

    private const val IGNORE_KEY = "ignore"

    /**
     * Codes are strings because they are stored in the map and passed as exception types.
     */
    private const val CODE_SLOW_STARTUP = "10"

    private const val CODE_APP_INIT_SLOW = "6"

    private const val CODE_PORTAL_INIT_SLOW = "7"

    private const val CODE_TAB_LOAD_SLOW = "8"

    private const val CODE_HOME_LOAD_SLOW = "9"

    private const val CODE_APP_INIT_MISSING = "11"

    private const val CODE_APP_FINISH_MISSING = "12"

    private const val CODE_PORTAL_INIT_MISSING = "13"

    private const val CODE_HOMEPAGE_FINISH_MISSING = "14"

    /**
     * 15 seconds, in milliseconds (15000).
     */
    private const val SLOW_THRESHOLD_MS = 15 * 1000L

}
