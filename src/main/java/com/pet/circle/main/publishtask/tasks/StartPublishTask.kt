/*
 * A publish step that checks for a connection before anything is uploaded, then either fails the
 * chain or moves it on.
 */
package com.pet.circle.main.publishtask.tasks

import android.content.Context
import android.net.ConnectivityManager
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.publishtask.PublishTask

/**
 * The first step: a publish without a network fails at once.
 */
class StartPublishTask(context: Context) : PublishTask(context) {
    override fun run(chain: PublishChain) {
        // When the connectivity service can't be obtained, the check is skipped and the chain
        // continues.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        if (manager != null && manager.activeNetworkInfo?.isConnected != true) {
            chain.fail(-1, "网络开小差，请稍后再试")
            return
        }
        chain.next()
    }
}
