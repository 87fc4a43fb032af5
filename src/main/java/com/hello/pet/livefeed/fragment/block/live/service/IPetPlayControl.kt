package com.hello.pet.livefeed.fragment.block.live.service

import com.hello.petplayer.livevideo.PetLiveVideoPlayer

/**
 * A live page that holds the player of its room, for the modules that act on the playing stream.
 */
interface IPetPlayControl {
    /** The room's player, null until the video module has created it. */
    fun fetchPlayControl(): PetLiveVideoPlayer?
}
