package com.cytavel.magiccube.v2.configs

import android.content.Context
import org.json.JSONObject

/**
 * Answers cards' A/B test questions: the cached result, or a fresh one within a timeout.
 */
interface IABTestHandler {
    fun fetchAbTest(context: Context, jsonObject: JSONObject, callback: (JSONObject) -> Unit)

    fun fetchAbTestWithTimeout(context: Context, jsonObject: JSONObject, callback: (JSONObject) -> Unit)
}
