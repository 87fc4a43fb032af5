package com.pet.circle.main.publishtask

import com.pet.circle.main.model.PostCardPublishRequest
import com.pet.circle.main.model.PublishResponse

/**
 * Runs the steps of a publish one after another on the caller's thread (each step may go on from
 * another thread), filling [request] as they go; the first failure ends it.
 */
class PublishChain(
    private val tasks: List<PublishTask>,
    val listener: PublishListener,
    val request: PostCardPublishRequest
) {
    private var index = 0

    @Volatile
    private var finished = false

    /** Tells the listener the publish starts, then runs the first step. */
    fun start() {
        listener.onStart()
        next()
    }

    /** Runs the next step; nothing once the chain ended or ran out of steps. */
    @Synchronized
    fun next() {
        if (finished || index >= tasks.size) return
        val task = tasks[index++]
        listener.onProgress(index, tasks.size)
        try {
            task.run(this)
        } catch (e: Exception) {
            fail(-1, e.message)
        }
    }

    fun fail(code: Int, msg: String?) {
        if (finished) return
        finished = true
        listener.onFail(code, msg)
    }

    fun complete(response: PublishResponse) {
        if (finished) return
        finished = true
        listener.onComplete(response)
    }

    fun cancel() {
        if (finished) return
        finished = true
        listener.onCancel()
    }
}
