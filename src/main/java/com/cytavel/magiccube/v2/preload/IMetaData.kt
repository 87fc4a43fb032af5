package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.js.IJsEngine

/**
 * A card prepared ahead: its style, data and started script engine.
 */
interface IMetaData {
    val cacheKey: String?

    /** Ready, with a parsed style. */
    val isValid: Boolean

    fun styleUrl(): String

    fun data(): HashMap<String, Any?>

    fun styleModel(): StyleModel?

    fun jsEngine(): IJsEngine?

    fun isReady(): Boolean
}
