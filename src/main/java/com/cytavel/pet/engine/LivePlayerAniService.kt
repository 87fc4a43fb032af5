/*
 * Plays a live stream from the command's uri in a PetLiveVideoView inflated into the command's
 * container. The constructor sizes the view, creates and configures the player, and then registers
 * an observer. That observer forwards errors and connection events to the command's callback when
 * it is a PetAniVideoCallBack. getType starts playback and returns 1, onDestroy releases the
 * player, and reset and pause do nothing.
 */
package com.cytavel.pet.engine

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.hello.pet.R
import com.hello.pet.media.live.PetMediaLiveListener
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import com.cytavel.pet.PetAniVideoCallBack
import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.proxy.AniService

class LivePlayerAniService(command: AniCommand) : AniService() {
    private var videoView: PetLiveVideoView? = null
    private var player: PetLiveVideoPlayer? = null


    init {
        try {
            setCommand(command)
            val root = LayoutInflater.from(getCommand()?.context).inflate(R.layout.pet_live_play_view_layout, null) as LinearLayout
            getCommand()?.container?.addView(root)
            videoView = root.findViewById(R.id.live_player_view)

            // Here a size of 0 fills the parent, whereas the image engines wrap content.
            val layoutParams = LinearLayout.LayoutParams(
                if (command.requirementAssemblyWidth == 0) LinearLayout.LayoutParams.MATCH_PARENT else command.requirementAssemblyWidth!!,
                if (command.requirementAssemblyHeight == 0) LinearLayout.LayoutParams.MATCH_PARENT else command.requirementAssemblyHeight!!,
            )
            videoView?.layoutParams = layoutParams

            // setupPlayer must run before bindObserver, because the observer is attached to the
            // player it creates.
            setupPlayer()
            bindObserver()
        } catch (e: Exception) {
            // After a failure, player or videoView may be null; later playback and release calls
            // then skip through the null checks.
            Log.e("LivePlayerAniService", "live player setup failed", e)
        }

    }

    private fun bindObserver() {
        player?.setObserver(object : PetMediaLiveListener() {

            override fun onError(player: PetMediaLivePlayer?, errorCode: Int, errorMsg: String?, extraInfo: Bundle?) {
                // Callbacks that are not a PetAniVideoCallBack are ignored by the safe cast.
                if (getCommand() != null && getCommand()?.callBack != null) {
                    (getCommand()?.callBack as? PetAniVideoCallBack)?.onError(player, errorCode, errorMsg, extraInfo)
                }
            }

            override fun onConnected(player: PetMediaLivePlayer?, extraInfo: Bundle?) {
                if (getCommand() != null && getCommand()?.callBack != null) {
                    (getCommand()?.callBack as? PetAniVideoCallBack)?.onConnected(player, extraInfo)
                }
            }

        })
    }

    private fun setupPlayer() {
        // A null context throws here, and the constructor's catch handles it.
        player = createPlayer(getCommand()?.context!!)
        player?.setProperty("kV2ClearLastImage", false)
        player?.setProperty("playerName", getCommand()?.playerName ?: "")
        // The render view is bound only if inflation found it.
        videoView?.let { player?.setRenderView(it) }
        player?.setCacheParams(1.0f, 1.0f)
    }

    private fun createPlayer(context: Context): PetLiveVideoPlayer {
        return PetLiveVideoPlayer(context)
    }

    /**
     * Each call starts playback again and returns 1, regardless of the playback result.
     */
    override fun getType(): Int {
        playUri()
        return 1
    }

    override fun reset() {
    }

    override fun pause() {
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }

    /**
     * Returns the player's startPlayback result, or 0 when no player exists; a missing uri is
     * passed as an empty string.
     */
    fun playUri(): Int? {
        if (player != null) {
            return player?.startPlayback(getCommand()?.uri ?: "", 1)
        }
        return 0
    }
}
