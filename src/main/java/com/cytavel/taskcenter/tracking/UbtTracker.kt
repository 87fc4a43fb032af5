/*
 * Wraps the UBT reporter with one helper per event kind. Each helper builds a click, exposure or
 * custom event, copies the business info map into it, and reports it through the shared
 * UbtReporter instance.
 */
package com.cytavel.taskcenter.tracking

import com.cytavel.hiubt.UbtReporter
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import java.util.HashMap

object UbtTracker {

    /**
     * 上报点击事件埋点
     */
    fun trackClick(cId: String,pId: String,buttonName: String,busInfo: HashMap<String,String>){
        val event = ClickButtonEvent(cId,pId,buttonName)
        event.putAllBusinessInfo(busInfo)
        UbtReporter.getInstance().report(event)
    }

    /**
     * 上报曝光事件埋点
     */
    fun trackExpose(cId: String,pId: String,moduleId: String,contentId: String,busInfo: HashMap<String,String>){
        val event = ExposeEvent(cId,pId,moduleId,contentId,1)
        event.putAllBusinessInfo(busInfo)
        UbtReporter.getInstance().report(event)
    }

    /**
     * 上报自定义埋点，并添加pageId
     */
    fun trackCustom(eId: String, cId: String, pId: String, busInfo: HashMap<String,String>) {
        // Only eId and cId go into the custom event's constructor; pId travels in the detail
        // properties.
        val event = CustomUbtEvent(eId,cId)
        event.putAllBusinessInfo(busInfo)
        // pageId is added only when detailProperties is non-null; otherwise the event is reported
        // without it.
        event.detailProperties?.put("pageId",pId)
        UbtReporter.getInstance().report(event)
    }

}
