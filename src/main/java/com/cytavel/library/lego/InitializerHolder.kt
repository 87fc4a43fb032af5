/*
 * Holds one process-wide Initializer: the first non-null value passed to setInitializer is kept,
 * later calls are ignored, and reads may return null.
 */
package com.cytavel.library.lego

import com.cytavel.library.lego.engine.Initializer

object InitializerHolder {
    private var initializer: Initializer? = null

    @JvmStatic
    fun setInitializer(value: Initializer?) {
        if(initializer == null){
            initializer = value
        }
    }

    @JvmStatic
    fun getInitializer(): Initializer? {
        return initializer
    }
}
