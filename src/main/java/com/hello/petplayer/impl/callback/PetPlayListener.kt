package com.hello.petplayer.impl.callback

import com.google.android.exoplayer2.Player

/**
 * The players' listener: ExoPlayer's events, every one optional.
 */
interface PetPlayListener : Player.Listener
