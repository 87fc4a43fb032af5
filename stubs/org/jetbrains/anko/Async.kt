// Stand-in for Anko Commons (org.jetbrains.anko), no longer served: runOnUiThread for a Context.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

/** Runs f on the main thread: at once when already there, else posted to it. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
