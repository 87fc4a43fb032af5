/*
 * Gathers live-stream stall statistics and sends them as an "apm_live_block_play" APM event
 * through UbtTracker, then logs the object as fastjson text. applyMetrics copies one
 * PetLiveStatistics snapshot into this instance's fields. reportBlockUbt then takes the base
 * fields from its argument, but the detailed metrics and the gate that decides whether to send
 * them come from the receiver. So call applyMetrics before reporting, on the same instance whose
 * reportBlockUbt runs; otherwise the detail fields stay 0 and are left out.
 */
package com.hello.petplayer.playback

import com.alibaba.fastjson.JSON
import com.hello.pet.media.live.PetMediaLiveDef.PetLiveStatistics
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.publicbundle.logger.EasyBikeLog

//直播卡顿率相关参数
class LiveBlockUbt {
    var streamName: String? = null
    var catHouseId: String? = null
    var blockTime: Int = 0
    var bufferTime: Int = 0

    var stallCount: Int = 0

    //本次直播播放时长
    var playAllTime: Int = 1500
    var blockRate: Float? = 0f

    var code: Int? = 0

    var producer: String? = null

    //总的音频阻塞时间
    var audioTotalBlockTime = 0

    //音频卡顿率
    var audioBlockRate = 0

    //总的视频阻塞时间
    var videoTotalBlockTime = 0

    //视频卡顿率
    var videoBlockRate = 0

    //rtt
    var rtt = 0

    //应用cpu占用率
    var appCpu = 0
    var systemCpu = 0
    var fps = 0
    var videoBitrate = 0

    //音频码率
    var audioBitrate = 0
    var audioPacketLoss = 0
    var videoPacketLoss = 0
    var jitterBufferDelay = 0


    /**
     * Each read falls back to 0 through the elvis operator, so a null snapshot resets every copied
     * metric to 0 rather than keeping old values.
     */
    fun applyMetrics(result: PetLiveStatistics?) {
        appCpu = result?.appCpu ?: 0
        systemCpu = result?.systemCpu ?: 0
        //这两个字段先不用
        bufferTime = result?.width ?: 0
        stallCount = result?.height ?: 0
        fps = result?.fps ?: 0
        videoBitrate = result?.videoBitrate ?: 0
        audioBitrate = result?.audioBitrate ?: 0
        videoPacketLoss = result?.videoPacketLoss ?: 0

        jitterBufferDelay = result?.jitterBufferDelay ?: 0
        audioTotalBlockTime = result?.audioTotalBlockTime ?: 0
        audioBlockRate = result?.audioBlockRate ?: 0

        videoTotalBlockTime = result?.videoTotalBlockTime ?: 0
        videoBlockRate = result?.videoBlockRate ?: 0

        rtt = result?.rtt ?: 0
    }

    fun reportBlockUbt(petLiveBlockUbt: LiveBlockUbt) {
        val petApmErrorEvent = ApmErrorEvent("apm_live_block_play", "miaowa")
        petApmErrorEvent.putParam("live_play_all_time", petLiveBlockUbt.playAllTime.toString())
        petApmErrorEvent.putParam("live_block_time", petLiveBlockUbt.blockTime.toString())
        // Kotlin's toString on a null String? gives the text "null", so unset names, ids and
        // producers are reported as that literal word.
        petApmErrorEvent.putParam("name", petLiveBlockUbt.streamName.toString())
        petApmErrorEvent.putParam("cat_house_id", petLiveBlockUbt.catHouseId.toString())
        petApmErrorEvent.putParam("producer", petLiveBlockUbt.producer.toString())
        // blockRate is a nullable Float, so a null value is sent as "null" and 0f is sent as
        // "0.0".
        petApmErrorEvent.putParam("live_block_rate", petLiveBlockUbt.blockRate.toString())
        // Detail is attached only when some stall was seen; for example, videoBlockRate 0,
        // audioBlockRate 0 and blockTime 0 send just the six base params above.
        if (videoBlockRate > 0 || audioBlockRate > 0 || petLiveBlockUbt.blockTime > 0) {
            //直播新增数据
            petApmErrorEvent.putParam("appCpu", appCpu.toString())
            petApmErrorEvent.putParam("systemCpu", systemCpu.toString())
            petApmErrorEvent.putParam("fps", fps.toString())
            petApmErrorEvent.putParam("videoBitrate", videoBitrate.toString())
            petApmErrorEvent.putParam("audioBitrate", audioBitrate.toString())
            petApmErrorEvent.putParam("videoPacketLoss", videoPacketLoss.toString())
            petApmErrorEvent.putParam("audioPacketLoss", audioPacketLoss.toString())
            petApmErrorEvent.putParam("jitterBufferDelay", jitterBufferDelay.toString())
            petApmErrorEvent.putParam("audioTotalBlockTime", audioTotalBlockTime.toString())
            petApmErrorEvent.putParam("videoTotalBlockTime", videoTotalBlockTime.toString())
            petApmErrorEvent.putParam("videoBlockRate", videoBlockRate.toString())
            petApmErrorEvent.putParam("audioBlockRate", audioBlockRate.toString())
            petApmErrorEvent.putParam("rtt", rtt.toString())
        }
        // The event is tracked before the log line, so the log records a report that has already
        // been sent; JSON serializes the whole argument, detail fields included.
        UbtTracker.getInstance().track(petApmErrorEvent)
        EasyBikeLog.log("卡顿率统计", "${petLiveBlockUbt.streamName}----${JSON.toJSONString(petLiveBlockUbt)}")
    }

}
