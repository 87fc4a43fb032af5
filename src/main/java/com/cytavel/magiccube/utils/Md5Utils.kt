package com.cytavel.magiccube.utils

import java.security.MessageDigest

/**
 * MD5 digests (lower-case hex) used as cache keys and script names.
 */
object Md5Utils {

    @JvmStatic
    fun md5(text: String?): String? {
        if (text == null) return null
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun encode(text: String?): String? = md5(text)

    /** The digest of the content together with the url it belongs to. */
    @JvmStatic
    fun sign(content: String, url: String): String? = md5("$url#$content")
}
