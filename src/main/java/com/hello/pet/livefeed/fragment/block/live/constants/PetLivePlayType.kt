package com.hello.pet.livefeed.fragment.block.live.constants

/**
 * How a live picture is laid out in the room: half the screen, the small window over a full-screen
 * one, or the full screen.
 */
enum class PetLivePlayType {
    HALF_WINDOW_TYPE,
    SMALL_FULL_WINDOW_TYPE,
    FULL_WINDOW_TYPE
}
