package com.hello.petplayer.livevideo

import android.content.Context
import com.hello.pet.media.live.PetMediaLiveListener
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.live.PetMediaLivePlayerFactory
import com.hello.pet.media.live.widget.PetMediaLiveVideoView

/**
 * A live-stream player over the engine that [PetMediaLivePlayerFactory] chooses for this device.
 */
open class BaseLivePlayer(context: Context) {
    @JvmField
    val mediaPlayer: PetMediaLivePlayer = PetMediaLivePlayerFactory.createPlayer(context)

    open fun setRenderView(renderView: PetMediaLiveVideoView): Int = mediaPlayer.setRenderView(renderView)

    open fun setObserver(listener: PetMediaLiveListener?) = mediaPlayer.setObserver(listener)

    open fun startLivePlay(url: String?): Int = mediaPlayer.startLivePlay(url)

    open fun stopPlay(): Int = mediaPlayer.stopPlay()

    /** Whether the live stream plays now. */
    fun isStreamPlaying(): Boolean = mediaPlayer.isPlaying() == 1

    fun pauseAudio(): Int = mediaPlayer.pauseAudio()

    fun resumeAudio(): Int = mediaPlayer.resumeAudio()

    fun setProperty(key: String, value: Any?): Int = mediaPlayer.setProperty(key, value)

    fun setCacheParams(minTime: Float, maxTime: Float): Int = mediaPlayer.setCacheParams(minTime, maxTime)

    open fun snapshot(): Int = mediaPlayer.snapshot()

    open fun getProductor(): String = mediaPlayer.productor ?: ""

    /** The name of what this player shows, for logs and reports; "" unless a subclass knows it. */
    open fun getIdentityNameOrEmpty(): String = ""

    open fun onDestroy() {
        mediaPlayer.stopPlay()
    }
}
