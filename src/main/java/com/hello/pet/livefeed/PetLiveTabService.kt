/*
 * Contract for driving the tab bar: visibility, loading status, position changes, bubble and guide
 * views.
 */
package com.hello.pet.livefeed

interface PetLiveTabService {
    fun hideTabLayout()

    fun showTabLayout()

    fun showCatLoadingStatus(show: Boolean, percent: Float)

    fun changeTabPosition(position: Int, needChangeTabVisible: Boolean? = false)

    fun showNearHasCatBubble(show: Boolean, desc: String?)
    fun showDiscoverGuideView()
}
