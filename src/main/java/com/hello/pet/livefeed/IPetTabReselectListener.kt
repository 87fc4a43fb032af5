package com.hello.pet.livefeed

/**
 * Told when the home tab already shown is tapped again.
 */
interface IPetTabReselectListener {
    fun onTabReselected(tabIndex: Int)
}
