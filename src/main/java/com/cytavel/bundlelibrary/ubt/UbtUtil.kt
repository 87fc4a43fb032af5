package com.cytavel.bundlelibrary.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent

object UbtUtil {

    /**
     * Tracks a button click of a page, with the business info given.
     */
    @JvmStatic
    @JvmOverloads
    fun addClickBtn(pageId: String, buttonName: String, category: String, businessInfo: Map<String, String>? = null) {
        val event = ClickButtonEvent(category, pageId, buttonName)
        businessInfo?.let { event.putAllBusinessInfo(it) }
        UbtTracker.getInstance().track(event)
    }

    /**
     * Tracks a button click of a platform page.
     */
    @JvmStatic
    @JvmOverloads
    fun addPlatformClickBtn(pageId: String, buttonName: String, businessInfo: Map<String, String>? = null) {
        addClickBtn(pageId, buttonName, "platform", businessInfo)
    }

    /**
     * Tracks a view of a page, with the business info given.
     */
    @JvmStatic
    fun addPageView(pageId: String, category: String, businessInfo: Map<String, String>?) {
        val event = PageViewEvent(category, pageId)
        businessInfo?.let { event.putAllBusinessInfo(it) }
        UbtTracker.getInstance().track(event)
    }

    /**
     * Tracks a view of a platform page.
     */
    @JvmStatic
    fun addPlatformPageView(pageId: String, businessInfo: Map<String, String>?) {
        addPageView(pageId, "platform", businessInfo)
    }

    /**
     * Tracks a platform event of its own id.
     */
    @JvmStatic
    @JvmOverloads
    fun addPlatformCustomEvent(eventId: String, businessInfo: Map<String, String>? = null) {
        val event = BaseUbtEvent(eventId, "platform")
        businessInfo?.let { event.putAllBusinessInfo(it) }
        UbtTracker.getInstance().track(event)
    }
}
