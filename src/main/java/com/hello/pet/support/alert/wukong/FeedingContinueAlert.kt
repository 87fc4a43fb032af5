/*
 * Shows a popup for a feed record, using the caller's url when it is non-empty and otherwise the
 * preloaded url for alertKey. The record is flattened into the popup params by toMap. Params
 * passed through composeActionParams also get the record's current feedType.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

open class FeedingContinueAlert(
    activity: Activity?,
    var data: FeedRecordData,
    val alertKey: String = "feeding_continue_alert",
    url: String? = null
) : AbstractWuKongAlert() {
    init {
        initLoader(activity, if(url.isNullOrEmpty()) AlertPreloader.getInstance().getUrl(alertKey) else url, data.toMap())
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    /**
     * Copies into a new map, so the incoming params stay unchanged. feedType overwrites any value
     * already under that key: params {feedType: 1} with data.feedType 2 yields 2. data is read on
     * each call, so reassigning it changes later results.
     */
    override fun composeActionParams(params: Map<String, Any?>): MutableMap<String, Any?> {
        val map = hashMapOf<String, Any?>()
        map.putAll(params)
        map["feedType"] = data.feedType
        return map
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    /**
     * Mutable record whose fields default to 0, an empty string or null.
     */
    class FeedRecordData {
        var feedCount: Int = 0
        var status: Int = 0
        var catHouseId: String = ""
        var recordId: String = ""
        var catHouseName: String = ""
        var timestamp: String = ""
        var blockCode: String = ""
        var feedType: Int = 0
        var openRecode: Int = 0
        var repetitionId: String = ""
        var times: String = ""
        var recInfo: String? = null
        var liveRoomId: String? = null
        var sponsorshipId: String? = null

        /**
         * Keys match the property names except recInfo, which is sent as "rec_info". Null optional
         * fields are still put, as null entries.
         */
        fun toMap(): HashMap<String, Any?> {
            return hashMapOf<String, Any?>().also {
                it["feedCount"] = feedCount
                it["status"] = status
                it["catHouseId"] = catHouseId
                it["recordId"] = recordId
                it["catHouseName"] = catHouseName
                it["timestamp"] = timestamp
                it["blockCode"] = blockCode
                it["feedType"] = feedType
                it["openRecode"] = openRecode
                it["repetitionId"] = repetitionId
                it["times"] = times
                it["rec_info"] = recInfo
                it["liveRoomId"] = liveRoomId
                it["sponsorshipId"] = sponsorshipId
            }
        }
    }
}
