/*
 * Turns maps from the hybrid layer into UbtTracker events. dispatchEvent takes string maps and
 * picks a click or an exposure event from "type". It uses its own key spellings and ignores
 * business info. The four public track methods read camel-cased keys and copy a businessInfo JSON
 * string into the event. They catch exceptions and log them rather than throwing.
 */
package com.hello.game.container.controller

import com.hello.game.container.json.JsonUtils2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.logger.EasyBikeLog

class TrackEventController {

    fun dispatchEvent(map: HashMap<String, String>?) {
        // A null map or a missing type gives "", which matches neither branch.
        val type = map?.get("type") ?: ""
        if (type == "1") {
            trackClickButton(map)
        } else if (type == "2") {
            trackExposeString(map)
        }
    }

    private fun trackClickButton(map: HashMap<String, String>?) {
        // Reads categoryID and pageID with capital ID, unlike the Id keys used everywhere else in
        // this class.
        val category = map?.get("categoryID") ?: ""
        val page = map?.get("pageID") ?: ""
        val name = map?.get("buttonName") ?: ""
        map?.containsKey("businessInfo")
        // Business info is not copied on this path.
        val event = ClickButtonEvent(category, page, name)
        UbtTracker.getInstance().track(event)
    }

    private fun trackExposeString(map: HashMap<String, String>?) {
        val categoryId = map?.get("categoryId") ?: ""
        val pageId = map?.get("pageId") ?: ""
        val moduleId = map?.get("moduleId") ?: ""
        val contentId = map?.get("contentId") ?: ""

        map?.containsKey("businessInfo")

        // The exposure count is fixed at 1 here.
        val event = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        UbtTracker.getInstance().track(event)
    }



    fun trackPageView(map: HashMap<String, Any>?) {
        try {
            val categoryId = map?.get("categoryId")?.toString() ?: ""
            val pageId = map?.get("pageId")?.toString() ?: ""
            // businessInfo is turned into text and parsed again as JSON. Each parsed value is
            // stored on the event as its toString text.
            val businessMap = if (map != null && map.containsKey("businessInfo")) {
                JsonUtils2.parseToMap(map["businessInfo"].toString())
            } else null

            val event = PageViewEvent(categoryId, pageId)
            businessMap?.forEach { (key, value) ->
                event.putBusinessInfo(key, value.toString())
            }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
            EasyBikeLog.debug("TrackEventController --> pageViewEvent, $e")
        }
    }

    fun trackPageViewOut(map: HashMap<String, Any>?) {

        try {
            val categoryId = map?.get("categoryId")?.toString() ?: ""
            val pageId = map?.get("pageId")?.toString() ?: ""
            val businessMap = if (map != null && map.containsKey("businessInfo")) {
                JsonUtils2.parseToMap(map["businessInfo"].toString())
            } else null

            // Mirrors trackPageView but builds the page-leave event.
            val event = PageViewOutEvent(categoryId, pageId)
            businessMap?.forEach { (key, value) ->
                event.putBusinessInfo(key, value.toString())
            }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
            EasyBikeLog.debug("TrackEventController --> pageViewEventOut, $e")
        }
    }



    fun trackExposeEvent(map: HashMap<String, Any>?) {
        try {
            val categoryId = map?.get("categoryId")?.toString() ?: ""
            val pageId = map?.get("pageId")?.toString() ?: ""
            val moduleId = map?.get("moduleId")?.toString() ?: ""
            val contentId = map?.get("contentId")?.toString() ?: ""
            // Read as text so that both strings and numbers are accepted. "3" becomes 3. Missing,
            // "abc" or "3.0" all give 0 through toIntOrNull.
            val exposureTimes = map?.get("exposureTimes")?.toString() ?: ""

            val businessMap = if (map != null && map.containsKey("businessInfo")) {
                JsonUtils2.parseToMap(map["businessInfo"].toString())
            } else null

            // Unlike trackExposeString, the count comes from the input instead of a fixed 1.
            val event = ExposeEvent(categoryId, pageId, moduleId, contentId, exposureTimes.toIntOrNull() ?: 0)
            businessMap?.forEach { (key, value) ->
                event.putBusinessInfo(key, value.toString())
            }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
            EasyBikeLog.debug("TrackEventController --> exposeEventTrack, $e")
        }
    }

    fun trackClickEvent(map: HashMap<String, Any>?) {
        try {
            val categoryId = map?.get("categoryId")?.toString() ?: ""
            val pageId = map?.get("pageId")?.toString() ?: ""
            val buttonName = map?.get("buttonName")?.toString() ?: ""

            // Parsed the same way as in the other track methods. Any exception from parseToMap
            // skips the event.
            val businessMap = if (map != null && map.containsKey("businessInfo")) {
                JsonUtils2.parseToMap(map["businessInfo"].toString())
            } else null

            // Same event type as dispatchEvent's click path, but here it carries business info.
            val event = ClickButtonEvent(categoryId, pageId, buttonName)
            businessMap?.forEach { (key, value) ->
                event.putBusinessInfo(key, value.toString())
            }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
            EasyBikeLog.debug("TrackEventController --> clickEvent, $e")
        }
    }
}
