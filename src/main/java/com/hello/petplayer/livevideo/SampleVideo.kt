/*
 * Holds one constant URL pointing to a sample MP4 video.
 */
package com.hello.petplayer.livevideo

object SampleVideo {
    const val sampleVideoUrl = "http://video.example/sample/v.mp4"
}
