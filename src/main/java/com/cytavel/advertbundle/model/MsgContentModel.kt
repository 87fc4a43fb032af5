package com.cytavel.advertbundle.model

import org.json.JSONObject

/**
 * An operation message pushed over TCP: for the page pageId, type "0", shown at once (ejectType 1)
 * or on the user event userEvent (ejectType 0); dialogType 1 is an operation dialog, 2 the falling
 * red packet; extra carries the dialog's content (title, content, imageUrl, buttonText, linkUrl).
 */
class MsgContentModel {
    var type: String? = null
    var pageId: String? = null
    var version: Int? = null
    var ejectType: Int? = null
    var userEvent: String = ""
    var dialogType: Int = 0
    var businessId: String? = null
    var code: String? = null
    var extra: JSONObject? = null

    fun parseExtraJson(): String? = extra?.toString()

    companion object {
        /**
         * The message of a push body; null when the body is not a JSON object.
         */
        fun fromJson(body: String?): MsgContentModel? {
            val json = try {
                JSONObject(body ?: return null)
            } catch (e: Exception) {
                return null
            }
            return MsgContentModel().apply {
                type = json.optString("type", null)
                pageId = json.optString("pageId", null)
                version = if (json.has("version")) json.optInt("version") else null
                ejectType = if (json.has("ejectType")) json.optInt("ejectType") else null
                userEvent = json.optString("userEvent")
                dialogType = json.optInt("dialogType")
                businessId = json.optString("businessId", null)
                code = json.optString("code", null)
                extra = json.optJSONObject("extra")
            }
        }
    }
}
