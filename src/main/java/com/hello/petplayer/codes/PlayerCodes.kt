/*
 * Two string codes in a companion object, one named for live and one for video.
 */
package com.hello.petplayer.codes

class PlayerCodes {
    companion object {
        const val LIVE_CODE = "100001"

        const val VIDEO_CODE = "100002"
    }
}
