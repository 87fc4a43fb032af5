package com.hello.pet.media.convert

/**
 * Told how one ffmpeg run goes: its progress (0 to 1) and how it ended.
 */
interface IPetMediaConvertListener {
    fun onSuccess()

    fun onFailure(code: Int)

    fun onProgress(progress: Float)
}
