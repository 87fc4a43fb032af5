/*
 * Static logging and reporting helpers for live and video playback, built on mutable companion
 * state shared by every caller. reportLiveUbt and reportVideoUbt only write a single joined log
 * line and send no event. reportMockVideo sends a "pet_mock_video" APM event, but only while
 * currentPage is non-empty. A type above 2 clears currentPage, so later reports are dropped until
 * a caller sets it again. logMockSwitch measures the gap between its own calls by resetting
 * startTime.
 */
package com.hello.petplayer.playback

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.hello.petplayer.playback.LiveStats.LivePlayParams
import com.hello.petplayer.playback.PlaybackStats.PetVideoUbtInfo
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.publicbundle.logger.EasyBikeLog

class LiveTracker {
    companion object {
        /**
         * Set when the companion is first initialized, so the first logMockSwitch interval is
         * measured from that moment.
         */
        var startTime: Long = System.currentTimeMillis()
        /**
         * Read by reportMockVideo as the traceId; nothing in this class changes it after
         * initialization.
         */
        var lastSwitchTime: Long = System.currentTimeMillis()
        var currentPage: String? = null

        /**
         * 输出直播ubt日志
         */
        fun reportLiveUbt(petLiveUbt: LivePlayParams) {
            EasyBikeLog.log("直播埋点精简",
                "直播类型---code:${petLiveUbt.code}" +
                        "-首帧时长(用户视角)：${petLiveUbt.userFirstFrameTime}" +
                        "--首帧时长：${petLiveUbt.firstFrameTime}" +
                        "-用户视角停留时长：${petLiveUbt.userStayTime}" +
                        "-非用户视角的停留时长：${petLiveUbt.stayTime}" +
                        "连接时长：${petLiveUbt.connectTime}" +
                        "--摄像头视角:${petLiveUbt.cameraView}" +
                        "---播放器类型：${petLiveUbt.playerType}" +
                        "猫屋：${petLiveUbt.catHouseId}")
        }

        /**
         * 输出视频ubt日志
         */
        fun reportVideoUbt(videoInfo: PetVideoUbtInfo) {
            EasyBikeLog.log("直播埋点精简",
                "视频类型---code:${videoInfo.code}" +
                        "-首帧时长(用户视角)：${videoInfo.userFirstFrameTime}" +
                        "--首帧时长：${videoInfo.firstFrameTime}" +
                        "-停留时长：${videoInfo.stayDuration}" +
                        "  loadTimeFromPreLoad:${videoInfo.loadTimeFromPreLoad}" +
                        "---版本:${videoInfo.version}" +
                        " --hasbury:${videoInfo.hasBury}" +
                        "猫屋：${videoInfo.catHouseId}-")
        }

        /**
         * 日志
         */
        fun logMockSwitch(tag: String) {
            EasyBikeLog.log(
                "mock切换直播",
                "${tag}-时间：${System.currentTimeMillis()}-毫秒间隔：${System.currentTimeMillis() - startTime}"
            )
            startTime = System.currentTimeMillis()
        }

        fun logMockSwitchTime(type: String) {
            EasyBikeLog.log("mock切换直播", "$type---时间:${System.currentTimeMillis()}")
        }

        /**
         * 上报mock视频埋点，type大于2时清空currentPage
         */
        fun reportMockVideo(
            type: Int,
            name: String = "",
            catHouseId: String = "",
            url: String = "",
            code: String = "",
            msg: String = ""
        ) {
            // A null or empty currentPage returns at once, with neither a log line nor a tracked
            // event.
            if (TextUtils.isEmpty(currentPage)) return
            val petApmErrorEvent = ApmErrorEvent(
                "pet_mock_video",
                "miaowa"
            )
            val map = HashMap<String, String>()
            map["name"] = name
            map["catHouseId"] = catHouseId
            map["type"] = type.toString()
            map["url"] = url
            map["code"] = code
            map["msg"] = msg
            map["traceId"] = lastSwitchTime.toString()

            // Every entry becomes an event param; omitted arguments default to empty strings, so
            // all seven keys are always present.
            map.forEach { (key, value) -> petApmErrorEvent.putParam(key, value) }
            EasyBikeLog.log("mock视频埋点跟踪", JSON.toJSONString(map))
            UbtTracker.getInstance().track(petApmErrorEvent)
            // For example, type 3 clears currentPage after sending, while type 2 leaves it set for
            // further reports.
            if (type > 2)
                currentPage = null
        }

    }
}
