package com.hello.pet.media.convert

/**
 * Told how one video conversion goes.
 */
interface OnVideoProcessListener {
    fun onProcessStart()

    fun onProcessProgress(progress: Float)

    fun onProcessSuccess()

    fun onProcessFailure(code: Int)
}
