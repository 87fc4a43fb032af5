package com.hello.pet.support.service.land

/**
 * The recommend page, as the landing services see it.
 */
interface IPetRecommendFragmentService {
    /** Takes the landing page off the recommend page. */
    fun removeLandFragment()

    /** Shows the swipe gesture guide over the feed. */
    fun showGestureGuide()
}
