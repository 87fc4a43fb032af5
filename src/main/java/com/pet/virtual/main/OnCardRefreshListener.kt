package com.pet.virtual.main

/**
 * Told by the user centre's cards what the user asked for: [onCardRefresh] with 1 to follow the
 * visited user, 2 to unfollow, 3 to unblock; [onRefresh] to load the page again.
 */
interface OnCardRefreshListener {
    fun onCardRefresh(type: Int)
    fun onRefresh()
}
