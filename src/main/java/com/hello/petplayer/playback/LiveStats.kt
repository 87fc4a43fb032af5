package com.hello.petplayer.playback

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent

/**
 * Live-stream playback reports: one UBT event a stream session with its delays and outcome.
 */
object LiveStats {
    const val STATE_LOADING = "-1"
    const val STATE_PLAYING = "0"
    const val STATE_PAUSED = "1"

    /** A session's kind: playing as usual, or failed before it could play (no stream link). */
    const val TYPE_NORMAL = 0
    const val TYPE_ERROR = 1

    /** The play type of a live stream played as it comes (not a recording). */
    const val defaultPlayType = "0"

    /** The play type of a TV room's stream. */
    const val PLAY_TYPE_TV = "2"

    private const val EVENT_ID = "apm_pet_live_play"

    /** Tracks one live report; nothing for null params. */
    @JvmStatic
    fun report(params: LivePlayParams?) {
        params ?: return
        val event = ApmErrorEvent(EVENT_ID, "miaowa")
        event.putParam("status", params.status)
        event.putParam("type", params.type.toString())
        event.putParam("playType", params.playType)
        event.putParam("productor", params.productor)
        event.putParam("brand", params.brand)
        event.putParam("connectDuration", params.connectDuration)
        event.putParam("startDelay", params.startDelay)
        event.putParam("connectDelay", params.connectDelay)
        event.putParam("bufferDelay", params.bufferDelay)
        event.putParam("totalDuration", params.totalDuration)
        event.putParam("stallDuration", params.stallDuration)
        event.putParam("errorMessage", params.errorMessage)
        event.putParam("extraJson", params.extraJson)
        UbtTracker.getInstance().track(event)
        LiveTracker.reportLiveUbt(params)
    }

    /**
     * What one live stream session reports: times (ms since the epoch), delays (ms, as text) and
     * its status ([STATE_LOADING], [STATE_PLAYING], [STATE_PAUSED] or an error code).
     */
    class LivePlayParams {
        var status: String = STATE_LOADING
        var type: Int = TYPE_NORMAL
        var onlineNum: Int = 0
        /** When the stream was last switched (another camera or link), ms since the epoch. */
        var switchTime = 0L
        var playType: String? = null
        var roomName: String? = null
        var roomId: String? = null
        var pageType: String? = null
        var liveType: Int = 0
        var productor: String? = null
        var brand: String? = null
        var errorMessage: String? = null
        var extraJson: String? = null
        var catHouseId: String? = null
        var cameraView: String? = null
        var playerType: String? = null
        var code: String? = null

        var startTime = System.currentTimeMillis()
        var resumeTime = 0L
        /** When the block showing the stream was entered or its stream last updated. */
        var timestamp = 0L
        var updateTime = 0L
        /** The camera (stream) index, the play mode and where the stream is shown. */
        var streamIndex: String? = null
        var playMode: String? = null
        var pageSource: String? = null
        var source: String? = null
        var scene: String? = null
        var connectedTime = 0L
        var stallStartTime = 0L

        var connectDuration: String? = null
        var startDelay: String? = null
        var connectDelay: String? = null
        var bufferDelay: String? = null
        var totalDuration: String? = null
        var stallDuration: String? = null
        var connectTime: String? = null
        var firstFrameTime: String? = null
        var userFirstFrameTime: String? = null
        var stayTime: String? = null
        var userStayTime: String? = null

        /** The stream played, its retries, its last update and the play session it belongs to. */
        var url: String? = null
        var retryCount = 0
        var lastUpdateTime = 0L
        var sessionId: String? = null
    }
}
