package com.cytavel.magiccube.v2.js

/**
 * A card's started script, told of the card's lifecycle.
 */
interface IJsEngine {
    /** The card is shown for the first time: the script's onCreated. */
    fun onLoad()

    fun onShow()

    fun onHide()

    fun setVisible(visible: Boolean)

    /** The card's layout goes: the script's onDestroyed. */
    fun onUnload()

    fun destroy()

    /** The script; null for a style without one. */
    fun runtime(): IMainJSRuntime?
}
