package com.cytavel.logger.helper

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Holds a context weakly, so that keeping it does not keep an Activity alive.
 */
class ContextHolder(context: Context) {
    private val reference = WeakReference(context)

    fun get(): Context? = reference.get()
}
