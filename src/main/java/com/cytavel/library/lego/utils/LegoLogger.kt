package com.cytavel.library.lego.utils

import android.util.Log
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.hiubt.event.ExposeEvent

/**
 * The lego pages' reports: errors to the log and the analytics, card exposures as exposure
 * events.
 */
object LegoLogger {

    private const val TAG = "lego"

    @JvmStatic
    fun report(message: String, params: Map<String, String>) {
        Log.w(TAG, "$message $params")
        UbtTracker.getInstance().track(ApmErrorEvent("lego_error", "platform").apply {
            putParam("msg", message)
            params.forEach { (key, value) -> putParam(key, value) }
        })
    }

    @JvmStatic
    fun error(tag: String, message: String, e: Throwable?) {
        Log.e(TAG, "$tag $message", e)
    }

    /**
     * A card's exposure, with its tracking ids and business info.
     */
    @JvmStatic
    fun track(categoryId: String, pageId: String, moduleId: String, businessInfo: Map<String, Any?>?) {
        val event = ExposeEvent(categoryId, pageId, moduleId, moduleId, 1)
        businessInfo?.forEach { (key, value) -> event.putBusinessInfo(key, value) }
        UbtTracker.getInstance().track(event)
    }

    @JvmStatic
    fun logExposure(categoryId: String, pageId: String, moduleId: String, businessInfo: Map<String, Any?>?) {
        track(categoryId, pageId, moduleId, businessInfo)
    }
}
