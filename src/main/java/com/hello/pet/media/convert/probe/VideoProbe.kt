/*
 * Probes video files with Android media APIs. getVideoInfo fills an MtVideoDTO with the file size
 * and with metadata read through MediaMetadataRetriever. isAvcVideo checks the first video track's
 * mime through MediaExtractor. Each call opens its own retriever or extractor and releases it
 * before returning.
 */
@file:JvmName("VideoProbe")

package com.hello.pet.media.convert.probe

import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import com.hello.pet.media.convert.model.MTUtils
import com.hello.pet.media.convert.model.MtVideoDTO
import java.io.File

fun getVideoInfo(path: String): MtVideoDTO {
    val mtVideo = MtVideoDTO().apply {
        this.videoUrl = path
        this.videoSize = File(path).length()
    }

    // A missing file skips the metadata reads, keeping the URL as given and a size of 0, since
    // File.length returns 0 for a missing file.
    if (!mtVideo.videoUrl.isNullOrEmpty() && File(path).exists()) {
        val mp = MediaMetadataRetriever()
        try {
            mp.setDataSource(mtVideo.videoUrl)
            mtVideo.videoDuration =
                MTUtils.parseLong(mp.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
            mtVideo.videoBitrate =
                MTUtils.parseLong(mp.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE))
            mtVideo.videoHeight =
                MTUtils.parseInt(mp.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
            mtVideo.videoWidth =
                MTUtils.parseInt(mp.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
            mtVideo.videoRotation =
                MTUtils.parseInt(mp.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))
        } catch (e: Exception) {
            // An empty videoUrl marks a read failure, while fields set before the failing read
            // keep their values.
            mtVideo.videoUrl = ""
        } finally {
            // A failing release must not escape: before, it was caught with the reads above.
            try {
                mp.release()
            } catch (e: Exception) {
            }
        }
    }
    return mtVideo
}

// Returns the mime of the first video track, or the last track's mime if none is a video track
private fun findVideoMime(filePath: String): String {
    val extractor = MediaExtractor()
    try {
        // Errors from setDataSource or from track reads reach the caller after release, and
        // isAvcVideo does not catch them.
        extractor.setDataSource(filePath)
        val trackCount = extractor.trackCount
        var videoMime = ""

        if (trackCount > 0) {
            for (i in 0 until trackCount) {
                val format = extractor.getTrackFormat(i)
                videoMime = format.getString(MediaFormat.KEY_MIME).orEmpty()
                if (videoMime.startsWith("video/")) {
                    break
                }
            }
        }
        return videoMime
    } finally {
        extractor.release()
    }
}

fun isAvcVideo(path: String): Boolean {
    val videoMime = findVideoMime(path)
    // MIMETYPE_VIDEO_AVC is video/avc, so HEVC or a file with no video track gives false.
    return videoMime.isNotEmpty() && MediaFormat.MIMETYPE_VIDEO_AVC == videoMime
}
