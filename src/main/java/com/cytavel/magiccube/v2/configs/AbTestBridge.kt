/*
 * Reads A/B test parameters out of an incoming JSONObject, passes them to the AbTestSdk singleton,
 * and hands the result back to the callback as a JSONObject. Both fetch methods follow the same
 * path. Optional nested objects go through jsonToMap, and every AbTestResult goes through
 * resultToJson before the callback sees it.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import com.cytavel.abtest.core.AbTestSdk
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.magiccube.v2.js.convert.JsonConverter
import org.json.JSONObject

class AbTestBridge : IABTestHandler {

    /**
     * org.json removes a key when put receives null, so a null field on the result leaves its key
     * out of the reply.
     */
    private fun resultToJson(result: AbTestResult): JSONObject {
        return JSONObject().apply {
            put("type", result.type)
            put("experimentId", result.experimentId)
            put("versionId", result.versionID)
            if (result.versionArgs != null) put("versionArgs", JsonConverter.fromMap(result.versionArgs))
            // The error object, holding code and msg, is added only when result.error is non-null,
            // so a successful result carries no error key.
            result.error?.let { e ->
                put("error", JSONObject().apply {
                    put("code", e.code)
                    put("msg", e.message)
                })
            }
        }
    }

    /**
     * Returns null when json is null, when JsonConverter.toMap throws, or when the result is not a
     * Map. Absent or malformed sections therefore reach the SDK as null rather than failing the
     * call.
     */
    private fun jsonToMap(json: JSONObject?): Map<String, String>? =
        runCatching { json?.let { JsonConverter.toMap(it) as? Map<String, String> } }
            .getOrNull()

    override fun fetchAbTest(
        context: Context,
        jsonObject: JSONObject,
        callback: (JSONObject) -> Unit
    ) {
        // 1. 取参
        val exp  = jsonObject.optString("experimentId")
        // optString yields an empty string, not null, for a missing key, so the SDK receives ""
        // for an absent id.
        val dfId = jsonObject.optString("defaultVersionId")
        val defArgs = jsonToMap(jsonObject.optJSONObject("defaultArgs"))
        val metrJ   = jsonToMap(jsonObject.optJSONObject("customMetrics"))

        // fetch returns its result directly, so the callback runs on the calling thread before
        // this method returns.
        AbTestSdk.getInstance()
            .fetch(context, exp, dfId, defArgs, metrJ)
            .let { callback(resultToJson(it)) }
    }

    // param: { experimentId, defaultVersionId, timeout, defaultArgs, customVariable, customMetrics } -> JSONObject
    override fun fetchAbTestWithTimeout(
        context: Context,
        jsonObject: JSONObject,
        callback: (JSONObject) -> Unit
    ) {
        val experimentId = jsonObject.optString("experimentId")
        val defaultVersionId = jsonObject.optString("defaultVersionId")
        // A missing or non-numeric timeout falls back to 400 ms.
        val timeoutMS = jsonObject.optLong("timeout", 400)
        val defaultArgs = jsonToMap(jsonObject.optJSONObject("defaultArgs"))
        val customVariable = jsonToMap(jsonObject.optJSONObject("customVariable"))
        val customMetrics = jsonToMap(jsonObject.optJSONObject("customMetrics"))
        AbTestSdk.getInstance().fetchWithTimeout(
            context,
            experimentId,
            defaultVersionId,
            timeoutMS,
            defaultArgs,
            customVariable,
            customMetrics
        ) { callback(resultToJson(it)) }
    }
}
