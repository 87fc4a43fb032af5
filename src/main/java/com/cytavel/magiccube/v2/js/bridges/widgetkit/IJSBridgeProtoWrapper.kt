package com.cytavel.magiccube.v2.js.bridges.widgetkit

import android.app.Activity
import android.content.Context
import org.json.JSONObject

/**
 * One call of a script to the native side: its arguments and the ways to answer it.
 */
interface IJSBridgeProtoWrapper {

    /** The bridge the script called. */
    val funcName: String

    /** The call's argument object. */
    val params: JSONObject?

    /** Whether the card that called has gone (or shows another load). */
    val isHostGone: Boolean

    fun getContext(): Context?

    fun getActivity(): Activity?

    /** Runs the action in the card's turn on the main thread. */
    fun post(action: Runnable)

    /** The card's resource text under key. */
    fun getString(key: String): String

    /** The card's resource text under key in the device's language. */
    fun getStringOrEmpty(key: String): String

    fun optBoolean(key: String): Boolean?

    fun optInt(key: String): Int?

    fun optString(key: String): String?

    fun optBoolean(key: Int): Boolean?

    fun optInt(key: Int): Int?

    fun optObject(key: Int): JSONObject?

    fun optString(key: Int): String?

    fun hasFunction(funcName: String): Boolean

    /** Calls the argument object's success with {code: 0, msg: "success", data}. */
    fun callSuccess(data: JSONObject?)

    /** Calls the argument object's error with {code, msg, data}. */
    fun callError(code: Int, msg: String, data: JSONObject?)

    /** Calls the argument object's function with the data. */
    fun callMethod(methodName: String, data: JSONObject?)
}
