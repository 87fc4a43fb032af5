/*
 * Turns authentication analytics events into tracker events and sends each one through
 * UbtTracker's shared instance. onEvent chooses by the event's runtime type: an AuthClickEvent
 * becomes a ClickButtonEvent and an AuthPageEvent becomes an ExposeEvent. trackPage and trackClick
 * build a PageViewEvent or a ClickButtonEvent directly. On every path, the vararg key/value pairs
 * are copied into a HashMap and attached as business info before tracking.
 */
package com.cytavel.facebundle.ubt

import android.content.Context
import com.cytavel.facebundle.ubt.event.AuthClickEvent
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.facebundle.ubt.event.AuthPageEvent
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent

object AuthUbt {

    const val FACE_AUTH_UBT_CATEGORY = "risk"
    const val FACE_AUTH_UBT_PAGE_ID = "risk_face_auth_page"
    const val AUTH_UBT_CATEGORY = "人脸识别"

    private fun trackEvent(event: BaseUbtEvent) {
        UbtTracker.getInstance().track(event)
    }

    fun onEvent(context: Context, event: AuthEvent, vararg params: Pair<String, String>) {
        // Only the event's runtime type decides the branch.
        if (event is AuthClickEvent) {
            val clickButtonEvent = ClickButtonEvent(
                event.categoryId,
                event.pageId,
                event.buttonName
            )

            clickButtonEvent.putAllBusinessInfo(toHashMap(params))
            trackEvent(clickButtonEvent)
        } else if (event is AuthPageEvent) {
            val exposeEvent = ExposeEvent(
                event.categoryId,
                event.pageId,
                event.moduleId,
                event.contentId,
                event.exposureTimes
            )

            exposeEvent.putAllBusinessInfo(toHashMap(params))
            trackEvent(exposeEvent)
        }
    }

    // Entries whose value is null are skipped
    private fun toHashMap(params: Array<out Pair<String, Any?>>): HashMap<String, String> {
        // Each value is stored by toString. A repeated key keeps the last pair, so
        // ("a","1"),("a","2") gives a=2.
        val map = HashMap<String, String>()
        for (pair in params) {
            val second = pair.second
            if (second != null) {
                map[pair.first] = second.toString()
            }
        }
        return map
    }

    fun trackPage(
        event: AuthPageEvent,
        vararg params: Pair<String, String>
    ) {
        // Only the category and page ids are used. The module, content and exposure fields take
        // effect only in onEvent's expose path.
        val pageViewEvent = PageViewEvent(
            event.categoryId,
            event.pageId
        )

        pageViewEvent.putAllBusinessInfo(toHashMap(params))
        trackEvent(pageViewEvent)
    }

    fun trackClick(
        event: AuthClickEvent,
        vararg params: Pair<String, String>
    ) {
        val clickButtonEvent = ClickButtonEvent(
            event.categoryId,
            event.pageId,
            event.buttonName
        )

        clickButtonEvent.putAllBusinessInfo(toHashMap(params))
        trackEvent(clickButtonEvent)
    }

}
