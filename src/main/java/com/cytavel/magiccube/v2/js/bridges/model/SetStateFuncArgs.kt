package com.cytavel.magiccube.v2.js.bridges.model

import com.cytavel.magiccube.v2.js.convert.JsonConverter
import org.json.JSONObject

/**
 * The argument of the script's setState: whether its data changed, and the end of a request it
 * reports to the host.
 */
class SetStateFuncArgs(val datasetChanged: Boolean, val onNativeRequestEnd: Map<String, Any?>?) {
    companion object {
        @JvmStatic
        fun fromJSONObject(json: JSONObject): SetStateFuncArgs = SetStateFuncArgs(
            json.optBoolean("datasetChanged"),
            json.optJSONObject("onNativeRequestEnd")?.let { JsonConverter.toMap(it) }
        )
    }
}
