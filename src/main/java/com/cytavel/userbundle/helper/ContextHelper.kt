/*
 * Provides a top-level function that takes a Context and does nothing.
 */
package com.cytavel.userbundle.helper

import android.content.Context

fun checkContext(context: Context) {
    /* no op */
}
