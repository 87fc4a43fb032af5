// Stand-in for Anko Commons (org.jetbrains.anko), no longer served: the short toast of a Context.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/** Shows [message] in a short toast. */
fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
