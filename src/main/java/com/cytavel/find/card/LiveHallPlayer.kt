/*
 * Wraps a PetLiveVideoPlayer that renders into the given view for one LiveHallItem. The
 * constructor creates and sets up the player, then installs an observer, then fills in room info,
 * in that order, since the later two steps act on the player made first. The observer forwards
 * error, connected, loading and playing events to the LiveHallPlayerListener passed to startPlay.
 * stopPlayback clears that listener, so later events are dropped.
 */
package com.cytavel.find.card

import android.content.Context
import android.os.Bundle
import com.hello.pet.media.live.PetMediaLiveListener
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.petplayer.livevideo.service.IRegisterExtraInfo
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import com.hello.petplayer.playback.LiveStats
import com.cytavel.find.bean.LiveHallItem

class LiveHallPlayer(
    var playerView: PetLiveVideoView,
    val context: Context,
    val bean: LiveHallItem?,
) {

    private var player: PetLiveVideoPlayer? = null
    private val tag = "LiveHallPlayer"

    /**
     * Null until startPlay and again after stopPlayback; observer events that arrive while it is
     * null are dropped.
     */
    private var listener: LiveHallPlayerListener? = null

    init {
        initPlayer()
        registerObserver()
        configureLivePlayer()
    }

    private fun createPlayer(context: Context): PetLiveVideoPlayer {
        return PetLiveVideoPlayer(context)
    }

    private fun initPlayer() {
        player = createPlayer(context)
        player?.setProperty("kV2ClearLastImage", false)
        // Falls back to an empty string when the bean or its room name is null.
        player?.setProperty("playerName", bean?.playRoomName ?: "")
        player?.setRenderView(playerView)
        player?.setCacheParams(1f, 1f)
        player?.pauseAudio()
    }

    // Fills in the room info that the live player reports for this card
    private fun configureLivePlayer() {
        player?.getListener()?.let {
            it.roomName = bean?.playRoomName ?: ""
            it.playType = LiveStats.defaultPlayType
            it.roomId = bean?.liveRoomId ?: ""
            it.pageType = "home_find_live_type"
            it.liveType = 1
            it.productor = player?.getProductor()
        }
        // livePlayer returns the same player, so this attaches LiveHallExtraInfo to it.
        this.livePlayer?.withExtraInfo(LiveHallExtraInfo())
    }

    private fun registerObserver() {
        // Each override hands its arguments unchanged to the current listener, if there is one.
        player?.setObserver(object : PetMediaLiveListener() {


            override fun onError(
                player: PetMediaLivePlayer?,
                code: Int,
                msg: String?,
                extraInfo: Bundle?,
            ) {
                this@LiveHallPlayer.listener?.onError(player, code, msg, extraInfo)
            }

            override fun onConnected(player: PetMediaLivePlayer?, extraInfo: Bundle?) {
                this@LiveHallPlayer.listener?.onConnected(player, extraInfo)
            }

            override fun onVideoLoading(player: PetMediaLivePlayer?, extraInfo: Bundle?) {
                this@LiveHallPlayer.listener?.onVideoLoading(player, extraInfo)
            }

            override fun onVideoPlaying(
                player: PetMediaLivePlayer?,
                firstPlay: Boolean,
                extraInfo: Bundle?,
            ) {
                this@LiveHallPlayer.listener?.onVideoPlaying(player, firstPlay, extraInfo)
            }
        })
    }


    /**
     * The wrapped player, or null when there is none.
     */
    val livePlayer: PetLiveVideoPlayer?
        get() = player

    fun startPlay(path: String?, listener: LiveHallPlayerListener): Int? {
        // The listener is set before startLivePlay so early callbacks reach it; returns null when
        // there is no player.
        livePlayer?.resume()
        this.listener = listener
        return player?.startLivePlay(path)
    }

    fun stopPlayback() {
        // The listener is cleared here, so callbacks from the stopping player are not forwarded.
        livePlayer?.destroy()
        listener = null
        player?.stopPlay()
    }


    /**
     * Extra info attached in configureLivePlayer; isAllowBuryUbt returns true.
     */
    class LiveHallExtraInfo : IRegisterExtraInfo {
        override fun isAllowBuryUbt(): Boolean = true
    }
}
