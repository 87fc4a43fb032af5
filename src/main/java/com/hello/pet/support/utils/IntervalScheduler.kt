/*
 * Runs a repeating timer that, on each tick, finds the first configured HH:mm window containing
 * the current minute and passes that window to a callback, then writes a debug log line. Nothing
 * ticks until schedule is called; a later schedule call replaces the single shared Timer, and
 * cancel stops it.
 */
package com.hello.pet.support.utils

import com.cytavel.publicbundle.logger.EasyBikeLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class IntervalScheduler(
    private val intervals: List<Pair<String, String>>,
    private val intervalSeconds: Long = 60
) {

    private var timer: Timer? = null

    fun schedule(callback: (Pair<String, String>) -> Unit) {
        timer?.cancel()
        val timer = Timer()
        this.timer = timer
        // Fires at once, then every intervalSeconds on a new Timer thread. Each call cancels
        // the previous timer; cancel() stops the current one.
        timer.scheduleAtFixedRate(createTimerTask(callback), Date(), intervalSeconds * 1000)
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }

    private fun createTimerTask(callback: (Pair<String, String>) -> Unit): TimerTask {
        return object : TimerTask() {
            override fun run() {
                val currentTime = SimpleDateFormat("HH:mm").format(Date())
                // Windows are checked in list order and the loop stops at the first match, so a
                // later overlapping window is never reported on that tick.
                for (interval in intervals) {
                    if (isWithinWindow(currentTime, interval.first, interval.second)) {
                        callback.invoke(interval)
                        executeNetworkRequest()
                        break
                    }
                }
            }
        }
    }

    private fun isWithinWindow(currentTime: String, start: String, end: String): Boolean {
        val timeFormat = SimpleDateFormat("HH:mm")
        val current = timeFormat.parse(currentTime)
        val startWindow = timeFormat.parse(start)
        val endWindow = timeFormat.parse(end)

        // Both ends are inclusive; a start later than its end wraps past midnight, so for 22:00 to
        // 06:00, 23:30 matches the first test and 05:00 the second, while equal start and end take
        // this branch and match every minute.
        return if (startWindow.before(endWindow)) {
            current in startWindow..endWindow
        } else {
            current >= startWindow || current <= endWindow
        }
    }

    /**
     * Only logs the current time to seconds; it makes no network call.
     */
    private fun executeNetworkRequest() {
        EasyBikeLog.debug("Executing network request at " + SimpleDateFormat("HH:mm:ss").format(Date()))
    }
}
