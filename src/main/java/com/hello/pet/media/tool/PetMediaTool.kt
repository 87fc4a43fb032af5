package com.hello.pet.media.tool

import android.media.MediaMetadataRetriever
import android.os.Build
import com.alibaba.fastjson.JSON
import com.hello.pet.media.model.PetMediaMetaInfo
import com.hello.pet.media.model.PetMediaStream
import com.hello.pet.media.model.PetMediaStreamTags

/**
 * Facts about the device and media files.
 */
object PetMediaTool {
    /** The device's preferred ABI, "" when it reports none. */
    @JvmStatic
    fun getDeviceAbi(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""

    /**
     * The video stream of the file at url (size, bitrate, frame rate, rotation), or null when it
     * can't be read or has no video.
     */
    @JvmStatic
    fun getMediaMetaInfo(url: String): PetMediaMetaInfo? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(url)
            if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) != "yes") return null
            val stream = PetMediaStream().apply {
                mediaUrl = url
                codec_type = "video"
                width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
                height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
                bit_rate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toLongOrNull() ?: 0
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)?.toFloatOrNull()?.let {
                    r_frame_rate = "${it.toInt()}/1"
                }
                tags = PetMediaStreamTags().apply {
                    rotate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                }
            }
            PetMediaMetaInfo().apply {
                streams.add(stream)
                rawJson = JSON.toJSONString(streams)
            }
        } catch (e: Exception) {
            null
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }
}
