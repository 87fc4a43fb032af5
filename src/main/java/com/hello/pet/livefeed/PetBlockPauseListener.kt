package com.hello.pet.livefeed

/**
 * Told when the live feed's blocks are paused (the page goes to the back).
 */
interface PetBlockPauseListener {
    fun onBlockPaused()
}
