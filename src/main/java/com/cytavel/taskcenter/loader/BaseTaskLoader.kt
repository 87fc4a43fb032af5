package com.cytavel.taskcenter.loader

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Base of the task loaders; the context is held weakly and turns null once collected.
 */
abstract class BaseTaskLoader(context: Context) {

    private val contextRef = WeakReference(context)

    protected val context: Context?
        get() = contextRef.get()

    open fun onDestroy() {
    }

    open fun onDetach() {
    }
}
