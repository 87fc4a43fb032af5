/*
 * Runs a task repeatedly on the main looper. start posts a runnable that runs the task and then
 * reposts itself after intervalMillis; stop clears the flag and removes the pending post.
 */
package com.hello.pet.support.utils

import android.os.Handler
import android.os.Looper
import com.cytavel.publicbundle.logger.EasyBikeLog

class PeriodicTimer(
    private var intervalMillis: Long,
    private val task: () -> Unit
) {
    // 判断循环状态
    private var running = false
    private val handler = Handler(Looper.getMainLooper())

    // 创建循环任务
    private val tickRunnable = object : Runnable {
        override fun run() {
            EasyBikeLog.debug("YoungModeManager", "time = " + intervalMillis )
            task() // 执行任务
            handler.postDelayed(this, intervalMillis) // 延迟 intervalMillis 后再次执行
            // If the task itself called stop, running is already false here, so the repost made
            // just above is removed and the loop ends.
            if (running.not()) {
                EasyBikeLog.debug("YoungModeManager", "handler removeCallbacks" )
                running = false
                handler.removeCallbacks(this)
            }
        }
    }

    // 开始循环
    fun start() {
        if (!running) {
            running = true
            handler.post(tickRunnable)
        }
    }

    // 停止循环
    fun stop() {
        running = false
        handler.removeCallbacks(tickRunnable)
    }

    // 更新 intervalMillis
    fun updateIntervalMillis(newInterval: Long) {
        // This takes effect at the next repost, because each tick reads intervalMillis when it
        // schedules the following one.
        intervalMillis = newInterval
    }

    // 获取当前的 intervalMillis
    fun getIntervalMillis(): Long {
        return intervalMillis
    }

    // 查询当前是否在运行
    fun isRunning(): Boolean {
        return running
    }
}
