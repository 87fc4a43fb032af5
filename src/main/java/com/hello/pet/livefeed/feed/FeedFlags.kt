package com.hello.pet.livefeed.feed

/**
 * Whether the last feed of this process went through.
 */
object FeedFlags {

    @Volatile
    private var feedSuccess = false

    fun setFeedSuccess(success: Boolean) {
        feedSuccess = success
    }
}
