package com.hello.pet.livefeed

/**
 * Told the label of the feed tag the user picked.
 */
interface IPetTagListener {
    fun onTagSelected(tagLabel: String)
}
