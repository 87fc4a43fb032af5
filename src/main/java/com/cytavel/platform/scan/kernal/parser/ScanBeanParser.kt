package com.cytavel.platform.scan.kernal.parser

import android.net.Uri
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.types.ScanTypeStore

/**
 * Reads a scanned code on the phone: a URL whose query names a scan type that a request code takes
 * ([ScanTypeStore]) gives that type, its value, the request code and the "platform" parameter
 * (default "platform"); any other code gives null, for the server to read.
 */
object ScanBeanParser {

    @JvmStatic
    fun parse(originalCode: String?): ScanBean? {
        if (originalCode.isNullOrEmpty()) return null
        val uri = Uri.parse(originalCode)
        if (uri.isOpaque) return null
        for (name in uri.queryParameterNames) {
            val requestCode = ScanTypeStore.requestCodeOf(name) ?: continue
            return ScanBean(name, uri.getQueryParameter(name))
                .setRequestCode(requestCode)
                .setPlatformName(uri.getQueryParameter("platform") ?: "platform")
        }
        return null
    }
}
