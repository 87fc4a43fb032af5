/*
 * Builds a PetMediaLiveListener, exposed as listener, that logs each live-player event tagged with
 * the room's catHouseName. It then forwards the same arguments unchanged to the optional callback.
 * A null callback leaves only the logging, and a null roomData still logs, with the name shown as
 * null.
 */
package com.hello.pet.livefeed.fragment.block.live

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.media.live.PetMediaLiveDef
import com.hello.pet.media.live.PetMediaLiveListener
import com.hello.pet.media.live.PetMediaLivePlayer
import com.cytavel.publicbundle.logger.EasyBikeLog

class LivePlayerHolder(roomData: BlockRoomData?, callback: PetMediaLiveListener?) {

    val tag = "直播信息"

    /**
     * roomData and callback are captured by this object rather than stored as properties. The
     * field is var, so a caller can replace the whole listener.
     */
    var listener = object : PetMediaLiveListener() {
        // Errors are logged before the callback sees them, so the entry is written even if the
        // callback throws.
        override fun onError(petMediaLivePlayer: PetMediaLivePlayer, errCode: Int, errMsg: String, extraInfo: Bundle) {
            Log.e(tag, "[Player]---${roomData?.catHouseName} onError: player-$petMediaLivePlayer code-${errCode} msg-${errMsg} info-${extraInfo}")
            callback?.onError(petMediaLivePlayer, errCode, errMsg, extraInfo)
        }

        // The superclass handler runs first, then the log, then the callback. The log records only
        // whether a bitmap arrived.
        override fun onSnapshotComplete(player: PetMediaLivePlayer?, bmp: Bitmap?) {
            super.onSnapshotComplete(player, bmp)
            EasyBikeLog.debug(tag, "[Player]---${roomData?.catHouseName} onSnapshotComplete: player-$player ---${bmp != null}")
            callback?.onSnapshotComplete(player, bmp)
        }

        override fun onVideoLoading(player: PetMediaLivePlayer, extraInfo: Bundle?) {
            callback?.onVideoLoading(player, extraInfo)
            Log.i(tag, "[Player]---- ${roomData?.catHouseName}--onVideoLoading: player-$player, extraInfo-$extraInfo")
        }

        override fun onVideoPlaying(player: PetMediaLivePlayer, firstPlay: Boolean, extraInfo: Bundle?) {
            callback?.onVideoPlaying(player, firstPlay, extraInfo)
            Log.i(tag, "[Player] --${roomData?.catHouseName}----onVideoPlaying: player-$player firstPlay-${firstPlay} info-${extraInfo}")
        }

        override fun onVideoResolutionChanged(player: PetMediaLivePlayer, width: Int, height: Int) {
            callback?.onVideoResolutionChanged(player, width, height)
            Log.i(tag, "[Player] ---${roomData?.catHouseName}---onVideoResolutionChanged: player-$player width-${width} height-${height}")
        }

        override fun onWarning(petMediaLivePlayer: PetMediaLivePlayer, code: Int, msg: String, bundle: Bundle?) {
            // Warnings go to the debug log, and the bundle is forwarded but left out of the log
            // line.
            Log.d(tag, "[Player] --${roomData?.catHouseName}-onWarning-Override: player-" + petMediaLivePlayer + ", i-" + code + ", s-" + msg)
            callback?.onWarning(petMediaLivePlayer, code, msg, bundle)
        }

        // This logs once per rendered frame, after forwarding, so the output grows with the frame
        // rate.
        override fun onRenderVideoFrame(player: PetMediaLivePlayer, frame: PetMediaLiveDef.PetLiveVideoFrame) {
            super.onRenderVideoFrame(player, frame)
            callback?.onRenderVideoFrame(player, frame)
            Log.d(tag, "[Player] -${roomData?.catHouseName}--onRenderVideoFrame: player-" + player + ", PetLiveVideoFrame-" + frame)
        }

        override fun onPlayoutAudioFrame(player: PetMediaLivePlayer?, audioFrame: PetMediaLiveDef.PetLiveAudioFrame?) {
            // This logs under its own tag rather than the shared one, and does so before super and
            // the callback run.
            Log.d("petdev1", "on audio data = $audioFrame")
            super.onPlayoutAudioFrame(player, audioFrame)
            callback?.onPlayoutAudioFrame(player, audioFrame)
        }

        override fun onConnected(player: PetMediaLivePlayer?, extraInfo: Bundle?) {
            super.onConnected(player, extraInfo)
            callback?.onConnected(player, extraInfo)
            // extraInfo is serialized with fastjson only for the log, after the callback has
            // already run.
            Log.d(tag, "[Player]-${roomData?.catHouseName} onConnected: player-" + player + ", onConnected-" + JSON.toJSONString(extraInfo))
        }

        // This is the only override that forwards without logging.
        override fun onStatisticsUpdate(player: PetMediaLivePlayer?, statistics: PetMediaLiveDef.PetLiveStatistics?) {
            super.onStatisticsUpdate(player, statistics)
            callback?.onStatisticsUpdate(player, statistics)
        }
    }


}
