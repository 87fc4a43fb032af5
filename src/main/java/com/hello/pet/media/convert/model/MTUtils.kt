package com.hello.pet.media.convert.model

/**
 * Number parsing for media metadata: missing or malformed text gives 0.
 */
object MTUtils {
    @JvmStatic
    fun parseLong(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L

    @JvmStatic
    fun parseInt(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0
}
