/*
 * Handles the stream info delivered on resume. It acts only when isLoop is true, the block is the
 * current one and the URL differs from the one captured at construction; otherwise it just logs.
 * With progress 1, 3 or 4 and playback running, it calls changeLink. In any other case it stops
 * playback first if progress is 1, then starts the new stream.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.cytavel.publicbundle.logger.EasyBikeLog

internal class RealOnResumeCallback(private val originStreamLink: String?, private val module: PetLiveVideoViewModule) : (Boolean, String?, String?, Int?) -> Unit {


    override fun invoke(isLoop: Boolean, streamUrl: String?, liveInfo: String?, networkType: Int?) {
        // A null from isCurrentBlockPosition is not true, so it counts as not current.
        if (isLoop && streamUrl != originStreamLink && module.isCurrentBlockPosition() == true) {
            EasyBikeLog.debug(module.logTag, "${module.fetchCurrentBlockData()?.catHouseName}----流地址变更，重新播放")
            val progress = module.fetchPlayControl()?.getProgress(networkType)
            EasyBikeLog.debug(module.logTag, "切换视角--切换流类型--$progress")
            if ((progress == 1 || progress == 3 || progress == 4)
                    && module.fetchPlayControl()?.isPlaying() == true) {
                EasyBikeLog.debug(module.logTag, "切换视角回调保留截图功能调用")
                module.changeLink(streamUrl)
                return
            } else {
                if (progress == 1) {
                    EasyBikeLog.debug(module.logTag, "realOnResume中停止直播")
                    module.fetchPlayControl()?.stopPlay()
                }
                // A null stream URL is passed on as an empty string.
                module.startPlayLive(streamUrl ?: "")
                EasyBikeLog.debug(module.logTag, "切换视角回调---不保留直接播放--切换流结果-${module.fetchCurrentBlockData()?.catHouseName}---$streamUrl")
            }
        } else {
            EasyBikeLog.debug(module.logTag, "${module.fetchCurrentBlockData()?.catHouseName}----流地址没有变更,维持现状")
        }

    }
}
