/*
 * Keeps one nullable string in a process-wide singleton, null until some caller assigns it.
 */
package com.hello.pet.livefeed.fragment.settings

object CachedValueHolder {
    var value: String? = null
}
