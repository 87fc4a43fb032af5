package com.hello.pet.livefeed

/**
 * Told when the feed's tag bar is shown or hidden.
 */
interface IPetTagShowListener {
    fun onTagShowChanged(show: Boolean)
}
