// Stand-in for the FFmpeg runner of the native pet-media library, which can't run here: takes an
// ffmpeg command line and writes the output file it names, a copy of its input ("-i"); it encodes,
// scales and filters nothing. 0 when the output was written, 1 when the input can't be read, 2 when
// the command names no input or output or, as FFmpeg refuses it, gives an option no value.
package com.hello.pet.media.convert

import java.io.File

object PetMediaConvert {
    private val FLAGS = setOf("-y", "-n", "-report", "-nostdin", "-hide_banner")

    /** Runs the command on the caller's thread; its result code. */
    @JvmStatic
    fun startSync(cmd: Array<String>?): Int {
        val args = cmd?.toList()?.drop(if (cmd.firstOrNull() == "ffmpeg") 1 else 0) ?: return 2
        var input: String? = null
        var output: String? = null
        var i = 0
        while (i < args.size) {
            val arg = args[i]
            when {
                arg in FLAGS -> {}
                arg.startsWith("-") -> {
                    val value = args.getOrNull(i + 1)
                    if (value.isNullOrEmpty()) return 2
                    if (arg == "-i") input = value
                    i++
                }
                else -> output = arg
            }
            i++
        }
        if (input == null || output == null) return 2
        return try {
            File(input).copyTo(File(output), overwrite = true)
            0
        } catch (e: Exception) {
            1
        }
    }

    /** Runs the command on its own thread and tells the listener: progress 0 and 1, then the end. */
    @JvmStatic
    fun convert(cmd: Array<String>?, duration: Long, listener: IPetMediaConvertListener) {
        Thread {
            listener.onProgress(0f)
            val code = startSync(cmd)
            if (code == 0) {
                listener.onProgress(1f)
                listener.onSuccess()
            } else {
                listener.onFailure(code)
            }
        }.start()
    }
}
