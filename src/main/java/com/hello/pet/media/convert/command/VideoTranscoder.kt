/*
 * Turns a source stream plus the output size, trim range and log file held in its fields into an
 * ffmpeg command list through FfmpegCommandBuilder. Construction probes hardware encoders: the
 * configured "mime:encoder" spec, or the H.264 default, is tried first. If that fails, the other
 * codecMap entries are each tried, and every one that opens adds its color formats. The companion
 * builds a single shared instance, so all callers share one probe result and one set of mutable
 * settings, which must be set before buildConvertCommand reads them.
 */
package com.hello.pet.media.convert.command

import android.media.MediaCodec
import android.util.Log
import com.hello.pet.media.PetMediaManager
import com.hello.pet.media.convert.CmdList
import com.hello.pet.media.model.PetMediaStream

class VideoTranscoder {

    private val colorFormats = ArrayList<Int>()
    private val supportedPixelFormats = HashMap<String, String>()
    private var encoderName = ""
    private var useSizeBasedBitrate = true
    private var sizeBasedBitrate = 0
    private var outputWidth = 0
    private var outputHeight = 0
    private var trimStartMs: Long = 0
    private var trimEndMs: Long = 0
    private var codecMap = HashMap<String, String>()
    private var logFile: String? = null

    init {
        codecMap["video/hevc:hevc_hlmediacodec"] = ""
        codecMap["video/avc:h264_hlmediacodec"] = ""

        val codec = PetMediaManager.INSTANCE.getConvertCodecName()
        val cName = if (!codec.isNullOrEmpty()) codec else HW_H264_CODEC
        val cNameArr = parseCodecSpec(cName)
        // If the spec is malformed or its mime opens no encoder, the spec is removed from codecMap
        // if present and the rest are probed. Each success overwrites encoderName, so the last
        // entry that opens wins.
        if (cNameArr == null || !probeEncoder(cNameArr.first, cNameArr.second)) {
            codecMap.remove(cName)
            for (k in codecMap.keys) {
                val cn = parseCodecSpec(k) ?: continue
                probeEncoder(cn.first, cn.second)
            }
        }
    }

    fun getColorFormats(): ArrayList<Int> = colorFormats

    // Codec specs have the form "mime:encoderName"
    private fun parseCodecSpec(spec: String): Pair<String, String>? {
        val c = spec.split(":")
        return if (c.size == 2) Pair(c[0], c[1]) else null
    }

    /**
     * Opens an encoder by mime type only, reads its color formats, and releases it even if that
     * read throws. Any exception returns false and leaves encoderName unchanged. Formats are
     * appended to the shared colorFormats list, and YUV420P_COLOR_FORMAT marks yuv420p as
     * supported.
     */
    private fun probeEncoder(mime: String, name: String): Boolean {
        return try {
            val codec = MediaCodec.createEncoderByType(mime)
            val formats = try {
                codec.codecInfo.getCapabilitiesForType(mime).colorFormats
            } finally {
                codec.release()
            }
            for (format in formats) {
                Log.d("pet", "support color format = $format")
                getColorFormats().add(format)
                if (format == YUV420P_COLOR_FORMAT) {
                    supportedPixelFormats["yuv420p"] = ""
                }
            }
            encoderName = name
            true
        } catch (e: Exception) {
            false
        }
    }

    fun setWidth(width: Int) {
        outputWidth = width
    }

    fun getWidth(): Int = outputWidth

    fun setHeight(height: Int) {
        outputHeight = height
    }

    fun getHeight(): Int = outputHeight

    fun setSize(width: Int, height: Int) {
        outputWidth = width
        outputHeight = height
        useSizeBasedBitrate = true
        sizeBasedBitrate = 0
        // The larger side picks a fixed bitrate in kbps, for example 1280x720 gives 4096. A larger
        // side above 1280 or at most 320 leaves useSizeBasedBitrate true, so buildConvertCommand
        // uses the source bitrate instead.
        val dim = Math.max(width, height)
        when {
            dim in 641..1280 -> { sizeBasedBitrate = 4096; useSizeBasedBitrate = false }
            dim in 481..640  -> { sizeBasedBitrate = 2048; useSizeBasedBitrate = false }
            dim in 321..480  -> { sizeBasedBitrate = 1024; useSizeBasedBitrate = false }
        }
    }

    fun setTrimStart(trimStart: Long) { trimStartMs = trimStart }
    fun getTrimStart(): Long = trimStartMs
    fun setTrimEnd(trimEnd: Long) { trimEndMs = trimEnd }
    fun getTrimEnd(): Long = trimEndMs
    fun setTrimRange(start: Long, end: Long) {
        trimStartMs = start
        trimEndMs = end
    }

    fun setLogFile(file: String) { this.logFile = file }

    private fun pickPixelFormat(videoStream: PetMediaStream): String? {
        // Only a yuv420p source with an encoder reporting YUV420P_COLOR_FORMAT yields null, which
        // adds no -pix_fmt. Every other case forces nv12.
        var pixFmt = "nv12"
        if (videoStream.pix_fmt?.lowercase() == "yuv420p" &&
            supportedPixelFormats.containsKey("yuv420p")
        ) {
            pixFmt = ""
        }
        return pixFmt.takeIf { it.isNotEmpty() }
    }

    fun buildConvertCommand(
        path: String,
        videoStream: PetMediaStream,
        toPath: String,
        shouldUseHardwareEncoder: Boolean = true
    ): CmdList {
        val builder = FfmpegCommandBuilder(videoStream)
        builder.addInput(path)
        if (!logFile.isNullOrEmpty()) {
            builder.addPetLog(logFile!!)
        }

        var loglevel = PetMediaManager.INSTANCE.getConvertLogLevel()
        if (loglevel == 0) loglevel = 24

        builder.setPetLogLevel(loglevel)
        builder.setFastStart()

        pickPixelFormat(videoStream)?.let { builder.setPixelFormat(it) }

        builder.setAudioCodecAac()
        // The hardware name is whatever probing recorded, and it stays empty when no probe
        // succeeded.
        builder.setVideoCodec(if (shouldUseHardwareEncoder) encoderName else SW_H264_CODEC)
        builder.setScale(outputWidth, outputHeight)

        var bitrateKb = sizeBasedBitrate
        if (useSizeBasedBitrate || bitrateKb <= 0) {
            // The source bit_rate is divided by 1024 with truncation, so 8388608 gives 8192.
            bitrateKb = (videoStream.bit_rate / 1024).toInt()
        }
        builder.setFrameRateAndGop()
        builder.setVideoBitrate(bitrateKb)
        // Duration is end minus start. For example, start 1000 and end 6000 give "-ss 1.000 -t 5.000".
        builder.setTrim(trimStartMs, trimEndMs - trimStartMs)
        builder.setOutput(toPath)
        return builder.getCmdList()
    }

    companion object {
        const val HW_H264_CODEC = "video/avc:h264_hlmediacodec"
        const val SW_H264_CODEC = "libx264"
        const val BITRATE_KEY = 20
        const val YUV420P_COLOR_FORMAT = 19
        const val SEMI_PLANAR_COLOR_FORMAT = 21
        const val MAX_THREADS_16 = 16
        const val ROTATION_KEY = 0x18
        const val CONSTANT_32 = 0x20
        const val CONSTANT_40 = 0x28
        const val CONSTANT_48 = 0x30
        const val CONSTANT_56 = 0x38
        const val CONSTANT_101 = 101

        private val INSTANCE = VideoTranscoder()

        fun getInstance(): VideoTranscoder = INSTANCE

        /**
         * Returns true only when isConvertNewFeatureInGray is true and a probe recorded an encoder
         * name.
         */
        fun isHardwareEncodeSupported() = PetMediaManager.INSTANCE.isConvertNewFeatureInGray() &&
                getInstance().encoderName.isNotEmpty()
    }
}
