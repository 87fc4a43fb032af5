/*
 * Computes a file's MD5 in 8 KB chunks; use closes the stream even when a read throws.
 */
package com.cytavel.hotfix.util

import java.io.File
import java.security.MessageDigest

object Md5Util {

    /**
     * The MD5 of the file at [path] as 32 lower-case hex digits.
     */
    fun getFileMd5(path: String): String {
        val digest = MessageDigest.getInstance("MD5")
        File(path).inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        // "%02x" on a Byte adds 256 to negative values, so 0xFF becomes "ff" and 16 bytes give 32
        // digits.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
