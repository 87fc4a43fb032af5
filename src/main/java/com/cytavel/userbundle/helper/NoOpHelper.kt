/*
 * Holds a module-internal singleton whose only function has an empty body.
 */
package com.cytavel.userbundle.helper

internal object NoOpHelper {

    fun doNothing() {
        /* no op */
    }

}
