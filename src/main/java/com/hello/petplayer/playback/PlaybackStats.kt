package com.hello.petplayer.playback

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * Short-video playback reports: one UBT event a playback with its timings and outcome.
 */
object PlaybackStats {
    /** playStatus and pauseStatus of a playback that was paused before it was reported. */
    const val PAUSE_FLAG = "1"

    private const val EVENT_ID = "apm_pet_video_play"

    /** Tracks one playback report; nothing for a null info. */
    @JvmStatic
    fun report(info: PetVideoUbtInfo?) {
        info ?: return
        val event = ApmErrorEvent(EVENT_ID, "miaowa")
        event.putParam("identityId", info.identityId)
        event.putParam("identityName", info.identityName)
        event.putParam("mediaInfo", info.mediaInfo)
        event.putParam("bizType", info.bizType)
        event.putParam("sourceType", info.sourceType.toString())
        event.putParam("pageType", info.pageType.toString())
        event.putParam("status", info.status.toString())
        event.putParam("errorCode", info.errorCode)
        event.putParam("errorMessage", info.errorMessage)
        event.putParam("firstFrameCost", info.firstFrameCost.toString())
        event.putParam("preloadCost", info.preloadCost.toString())
        event.putParam("bufferCost", info.bufferCost.toString())
        event.putParam("startDelay", info.startDelay.toString())
        event.putParam("firstPlayDelay", info.firstPlayDelay.toString())
        event.putParam("playDuration", info.playDuration.toString())
        event.putParam("stayDuration", info.stayDuration.toString())
        event.putParam("playStatus", info.playStatus)
        event.putParam("pauseStatus", info.pauseStatus)
        UbtTracker.getInstance().track(event)
        EasyBikeLog.debug("短视频埋点", event.params.toString())
    }

    /** Reports a playback that failed with code and message. */
    @JvmStatic
    fun reportError(info: PetVideoUbtInfo?, code: String, message: String) {
        info ?: return
        info.errorCode = code
        info.errorMessage = message
        info.status = 0
        report(info)
    }

    /**
     * What one short-video playback reports: who plays it, when each step happened (ms) and how it
     * ended.
     */
    class PetVideoUbtInfo {
        var identityId: String? = null
        var identityName: String? = null
        var mediaInfo: String? = null
        var bizType: String? = null
        var sourceType = 0
        var pageType = 0
        var catHouseId: String? = null
        var version: String? = null
        var code: String? = null

        /** 1 played, 0 failed. */
        var status = 1
        var errorCode: String? = null
        var errorMessage: String? = null
        var reported = false
        var hasBury = false
        var hasFirstFrame = false
        var isPlayerPrepared = false

        var startTime = 0L
        var loadTime = 0L
        var playStartTime = 0L
        var prepareTime = 0L
        var firstPlayTime = 0L
        var bufferStartTime = 0L

        var firstFrameCost = 0L
        var preloadCost = 0L
        var bufferCost = 0L
        var startDelay = 0L
        var firstPlayDelay = 0L
        var playDuration = 0L
        /** How long the page showed the video, in ms. */
        var stayDuration = 0L
        var isPaused = false
        var firstFrameTime = 0L
        var userFirstFrameTime = 0L
        var loadTimeFromPreLoad = 0L
        var playStatus: String? = null
        var videoUrl: String? = null
        var nickname: String? = null
        var id: String? = null
        var exposed = false
        var sourceTag: String? = null
        var catHouseName: String? = null
        var playFlag = 0
        var autoStart = false
        var isFullScreen = false
        var playerName: String? = null
        var reportType: String? = null
        /** When this info was made, ms. */
        var createdAtMs = System.currentTimeMillis()
        var preloadStartMs = 0L
        var playStartMs = 0L
        var loadCostMs = 0L
        var bufferCostMs = 0L
        var playCostMs = 0L
        var pauseStatus: String? = null
    }
}
