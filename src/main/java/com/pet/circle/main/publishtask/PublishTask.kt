package com.pet.circle.main.publishtask

import android.content.Context

/**
 * One step of a publish: it does its work and then moves the chain on, or fails it.
 */
abstract class PublishTask(val context: Context) {
    abstract fun run(chain: PublishChain)
}
