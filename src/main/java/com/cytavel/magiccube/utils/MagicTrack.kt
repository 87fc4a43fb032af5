/*
 * Builds analytics events of four kinds (exposure, custom business point, button click and page
 * view) and reports them through UbtReporter's shared instance. Each public method builds its
 * event and passes it, with the caller's optional map, to report. report copies every map entry
 * into the event's business info before sending it. The public methods have the same signatures as
 * IWKTracker's.
 */
package com.cytavel.magiccube.utils

import com.cytavel.hiubt.UbtReporter
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent

/**
 * Cards' tracking events, reported through the app's analytics.
 */
object MagicTrack {

    @JvmStatic
    fun showEvent(category: String, pageId: String, map: HashMap<String, String?>?) {
        report(ExposeEvent(category, pageId, "", "", 1), map)
    }

    @JvmStatic
    fun showBizReportEvent(pointId: String, categoryID: String, map: HashMap<String, String?>?) {
        report(CustomUbtEvent(pointId, categoryID), map)
    }

    @JvmStatic
    fun clickEvent(categoryId: String, pageId: String, moduleId: String, contentId: String, localPosition: Int, map: HashMap<String, String?>?) {
        val event = ClickButtonEvent(categoryId, pageId, moduleId)
        // contentId and position are added before the caller's map entries are copied in.
        event.putBusinessInfo("contentId", contentId)
        event.putBusinessInfo("position", localPosition)
        report(event, map)
    }

    @JvmStatic
    fun clickEvent(categoryID: String, pageID: String, buttonName: String, map: HashMap<String, String?>?) {
        report(ClickButtonEvent(categoryID, pageID, buttonName), map)
    }

    @JvmStatic
    fun pageEvent(category: String, pageId: String, map: HashMap<String, String?>?) {
        report(PageViewEvent(category, pageId), map)
    }

    private fun report(event: BaseUbtEvent, map: HashMap<String, String?>?) {
        // A null map adds nothing, and the event is still reported.
        map?.forEach { (k, v) -> event.putBusinessInfo(k, v) }
        UbtReporter.getInstance().report(event)
    }
}
