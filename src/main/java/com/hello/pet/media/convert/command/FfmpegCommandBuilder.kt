/*
 * Builds an ffmpeg argument list for one conversion in a private CmdList, with each setter
 * appending a flag and then its value. The video stream given at construction is read only for its
 * frame rate. addInput must come first because it emits the program name, -report and the -i
 * input. setOutput must come last so the output path and the -y overwrite flag end the list. Flags
 * in between appear in call order, and getCmdList returns the same list object rather than a copy.
 */
package com.hello.pet.media.convert.command

import com.hello.pet.media.convert.CmdList
import com.hello.pet.media.model.PetMediaStream
import java.util.Locale

class FfmpegCommandBuilder(private val videoStream: PetMediaStream) {

    private val cmd = CmdList()

    fun addInput(path: String) {
        cmd.append("ffmpeg")
        cmd.append("-report")
        cmd.append("-i")
        appendArg(path)
    }

    private fun appendArg(arg: String) {
        cmd.append(arg)
    }

    fun addPetLog(file: String) {
        cmd.append("-petlog")
        appendArg(file)
    }

    fun setPetLogLevel(level: Int) {
        cmd.append("-petloglevel")
        cmd.append(level.toString())
    }

    fun setH264Profile() {
        cmd.append("-profile:v")
        cmd.append("main")
        cmd.append("-level")
        cmd.append("3.1")
    }

    fun setPixelFormat(format: String) {
        cmd.append("-pix_fmt")
        cmd.append(format)
    }

    fun setAudioCodecAac() {
        cmd.append("-c:a")
        cmd.append("aac")
    }

    fun setFastStart() {
        cmd.append("-movflags")
        cmd.append("faststart")
    }

    fun setVideoCodec(codecName: String) {
        cmd.append("-c:v")
        cmd.append(codecName)
    }

    fun setThreads(threadCount: Int) {
        cmd.append("-threads")
        cmd.append(threadCount)
    }

    fun setScale(width: Int, height: Int) {
        // Dimensions are rounded down to even values
        var w = width
        var h = height
        if (w % 2 != 0) w -= 1
        if (h % 2 != 0) h -= 1
        // For example, 721 by 405 becomes scale=720x404, passed through -vf.
        val scale = "scale=%dx%d".format(w, h)
        cmd.append("-vf")
        cmd.append(scale)
    }

    fun setTrim(startMs: Long, durationMs: Long) {
        cmd.append("-ss")
        // Values are given in seconds with millisecond precision: 2500 ms gives "2.500".
        cmd.append(msToSeconds(startMs))
        cmd.append("-t")
        cmd.append(msToSeconds(durationMs))
    }

    /**
     * Locale.US keeps the decimal separator a dot whatever the device locale is.
     */
    private fun msToSeconds(ms: Long): String = String.format(Locale.US, "%.3f", ms / 1000.0)

    fun setVideoTimescale() {
        cmd.append("-video_track_timescale")
        cmd.append("1000")
    }

    fun setFrameRateAndGop() {
        // Frame rate is parsed from "num/den" and capped at 30; GOP is twice the frame rate
        val raw = videoStream.r_frame_rate
        val parts = raw.split("/")
        var fps = 30
        if (parts.isNotEmpty() && parts.size == 2
            && parts[1].toInt() != 0 && parts[0].toInt() != 0
        ) {
            // Integer division truncates. 30000/1001 gives 29, so the output is -r 29 -g 58. 60/1
            // gives 60, which is capped to 30 with -g 60. A zero numerator or denominator keeps
            // the default of 30.
            fps = parts[0].toInt() / parts[1].toInt()
        }
        fps = fps.coerceAtMost(30)
        cmd.append("-r")
        cmd.append(fps)
        cmd.append("-g")
        cmd.append("%d".format(fps * 2))
    }

    fun setVideoBitrate(kbps: Int) {
        // The value is in kilobits with a k suffix, so 4096 becomes -b:v 4096k.
        val v = "%dk".format(kbps)
        cmd.append("-b:v")
        cmd.append(v)
    }

    fun setOutput(path: String) {
        appendArg(path)
        cmd.append("-y")
    }

    fun getCmdList(): CmdList = cmd
}
