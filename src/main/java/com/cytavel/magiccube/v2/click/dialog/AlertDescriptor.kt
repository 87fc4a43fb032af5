/*
 * Holds the options of a script's alert and parses them from the script object's JSON. parse
 * leaves a text field null when its key is absent or empty, so null means the option was not
 * given. Buttons keep the order of their array.
 */
package com.cytavel.magiccube.v2.click.dialog

import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/**
 * A script's alert: title, message, buttons and how they are laid out ("row" or "column").
 */
class AlertDescriptor {
    var title: String? = null
    var message: String? = null
    var buttons: List<ButtonInfo>? = null
    var orientation: String? = null
    var cancelable: Boolean? = null
    var canceledOnTouchOutside: Boolean? = null

    /**
     * Set only through setOnButtonClickListener, because the property's setter is private.
     */
    var onButtonClickListener: IOnButtonClickListener? = null
        private set

    fun setOnButtonClickListener(listener: IOnButtonClickListener) {
        onButtonClickListener = listener
    }

    /** A button: its text and style ("stroke" for an outlined one). */
    class ButtonInfo(val text: String?, val style: String?)

    interface IOnButtonClickListener {
        fun onButtonClick(index: Int, buttonDesc: ButtonInfo)
    }

    companion object {
        @JvmStatic
        fun parse(jsObject: IWKJSObject): AlertDescriptor {
            val json = jsObject.toJSONObject()
            return AlertDescriptor().apply {
                title = json?.optString("title")?.takeIf { it.isNotEmpty() }
                message = json?.optString("message")?.takeIf { it.isNotEmpty() }
                orientation = json?.optString("orientation")?.takeIf { it.isNotEmpty() }
                // Boolean options stay null unless the key is present, since optBoolean alone
                // would turn a missing key into false.
                cancelable = json?.takeIf { it.has("cancelable") }?.optBoolean("cancelable")
                canceledOnTouchOutside = json?.takeIf { it.has("canceledOnTouchOutside") }?.optBoolean("canceledOnTouchOutside")
                // Non-object entries in buttons are skipped, and a button without text or style
                // gets an empty string, as optString returns for an absent key.
                buttons = json?.optJSONArray("buttons")?.let { array ->
                    (0 until array.length()).mapNotNull { i ->
                        array.optJSONObject(i)?.let { ButtonInfo(it.optString("text"), it.optString("style")) }
                    }
                }
            }
        }
    }
}
