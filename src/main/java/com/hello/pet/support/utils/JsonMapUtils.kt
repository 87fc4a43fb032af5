package com.hello.pet.support.utils

import com.cytavel.magiccube.v2.js.convert.JsonConverter
import org.json.JSONObject

/**
 * Turns parsed JSON into plain maps and lists (nested objects and arrays too), JSON null into null.
 */
object JsonMapUtils {

    fun toMap(json: JSONObject): HashMap<String, Any?> = JsonConverter.toMap(json)
}
