/*
 * Copies text to the system clipboard as a plain-text clip through the ClipboardManager service.
 */
package com.cytavel.magiccube.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    /** Puts the text on the system clipboard. */
    @JvmStatic
    fun copyToClipboard(context: Context, content: String) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip's label is fixed; only the content changes between calls.
        manager.setPrimaryClip(ClipData.newPlainText("magiccube", content))
    }
}
