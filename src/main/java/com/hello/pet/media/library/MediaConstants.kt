/*
 * Holds fixed limits, a file extension and folder names for the media library.
 */
package com.hello.pet.media.library

object MediaConstants {
    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes.
     */
    const val SIZE_LIMIT_BYTES = 4 * 1024 * 1024L
    const val DURATION_MS = 1000L
    const val MAX_WIDTH = 1280L
    const val MAX_SIDE = 300
    const val VIDEO_EXTENSION = "mp4"
    const val VIDEO_DIR = "miaowa_videos"
    const val COVER_DIR = "miaowa_covers"
    const val PICTURE_DIR = "miaowa_pictures"
}
