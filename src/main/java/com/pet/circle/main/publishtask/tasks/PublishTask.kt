/*
 * The final publish step: it sends the request that the earlier steps filled, blocking the calling
 * thread, and ends the chain with the server's answer or fails it.
 */
package com.pet.circle.main.publishtask.tasks

import android.content.Context
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PostCardService
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.publishtask.PublishListener
import kotlinx.coroutines.runBlocking

/**
 * The last step: posts the post with what the steps before uploaded.
 */
class PublishTask(context: Context, private val listener: PublishListener) :
    com.pet.circle.main.publishtask.PublishTask(context) {

    override fun run(chain: PublishChain) {
        val response = runBlocking { PostCardService.instance().publishFeed(chain.request).awaitHiResponse() }
        val data = response.data
        // A successful answer that carries no data still fails the chain, with that answer's code
        // and message.
        if (response.isSuccess && data != null) {
            chain.complete(data)
        } else {
            chain.fail(response.code, response.msg)
        }
    }
}
