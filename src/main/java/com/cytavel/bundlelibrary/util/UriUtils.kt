package com.cytavel.bundlelibrary.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Turns a picked or captured image's uri into a file path.
 */
object UriUtils {

    /** The file path of [uri]: a file uri's own path, or the media store's path of a content uri; null when unknown. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
