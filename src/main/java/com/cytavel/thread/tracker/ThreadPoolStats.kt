/*
 * A snapshot of the process thread count and the thread-pool sizes, filled in by
 * ThreadPoolTracker. Every field stays -1 until it is set.
 */
package com.cytavel.thread.tracker

class ThreadPoolStats {
    /**
     * 进程的 Thread 数量
     */
    var threadCount: Int = -1
    /**
     * 线程池内核数量
     */
    var poolCore: Int = -1
    /**
     * 线程池当前线程数量
     */
    var poolThread: Int = -1
    /**
     * 线程池工作线程数量
     */
    var poolActive: Int = -1
    /**
     * 统计时间点，单位: 秒
     */
    var delaySeconds: Int = -1

    /**
     * delaySeconds is not printed, so snapshots taken at different delays look the same in this
     * text.
     */
    override fun toString(): String {
        return "threadCount: $threadCount --- poolCore:$poolCore --- poolThread: $poolThread --- poolActive: $poolActive"
    }
}
