/*
 * Supplies ExoPlayer with decoder candidates for a MIME type. It asks MediaCodecUtil with the same
 * secure and tunneling flags, copies the result into a mutable list, logs the count, and returns
 * the list in library order, unfiltered.
 */
package com.hello.petplayer.impl

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.cytavel.publicbundle.logger.EasyBikeLog

class DecoderInfoSelector : MediaCodecSelector{

    override fun getDecoderInfos(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean
    ): MutableList<MediaCodecInfo> {
        val decoderInfos = MediaCodecUtil.getDecoderInfos(
            mimeType, requiresSecureDecoder, requiresTunnelingDecoder
        )
        val list = decoderInfos.toMutableList()
        EasyBikeLog.debug("解码器处理", "$mimeType--${requiresSecureDecoder}----${requiresTunnelingDecoder}---解码器总数：${list.size}")
        return list
    }
}
