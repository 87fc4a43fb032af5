package com.hello.petplayer.impl

import com.google.android.exoplayer2.Player

/**
 * The playback states a player reports, as ExoPlayer numbers them.
 */
object PlaybackStates {
    @JvmStatic
    fun stateIdle(): Int = Player.STATE_IDLE

    @JvmStatic
    fun stateBuffering(): Int = Player.STATE_BUFFERING

    @JvmStatic
    fun stateReady(): Int = Player.STATE_READY

    @JvmStatic
    fun stateEnded(): Int = Player.STATE_ENDED

    /** Not an ExoPlayer state: a failure comes through onPlayerError, so no reported state equals this. */
    @JvmStatic
    fun stateError(): Int = -1
}
