package com.cytavel.bundlelibrary.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent

object UbtUtil {

    /**
     * Tracks a button click of a page, with the business info given.
     */
    @JvmStatic
    fun addClickBtn(pageId: String, buttonName: String, category: String, businessInfo: Map<String, String>?) {
        val event = ClickButtonEvent(category, pageId, buttonName)
        businessInfo?.let { event.putAllBusinessInfo(it) }
        UbtTracker.getInstance().track(event)
    }

    /**
     * Tracks a button click of a platform page.
     */
    @JvmStatic
    fun addPlatformClickBtn(pageId: String, buttonName: String, businessInfo: Map<String, String>?) {
        addClickBtn(pageId, buttonName, "platform", businessInfo)
    }
}
