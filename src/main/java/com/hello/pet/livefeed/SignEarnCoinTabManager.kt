package com.hello.pet.livefeed

/**
 * The sign-in-and-earn-coins tab's state: whether the home page is showing.
 */
object SignEarnCoinTabManager {
    /** True between the home page's resume and pause. */
    var pageVisible: Boolean = false

    /** The home page is gone: its state is dropped. */
    fun release() {
        pageVisible = false
    }
}
