package com.hello.pet.media.convert.inter

/**
 * Told how a compression goes: started, progress (current of total), the output file or why it
 * failed.
 */
interface IPetVideoCompressCallback {
    fun onPrepare()

    fun progress(current: Int, total: Int)

    fun onComplete(url: String)

    fun onFail(msg: String)
}
