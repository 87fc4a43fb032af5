package com.hello.pet.media.convert.inter

/**
 * A video compressor: compresses its video between two times (ms) and tells its callback.
 */
interface IPetVideoCompress {
    fun compress(startTimeMs: Long, endTimeMs: Long)

    fun setCallback(callback: IPetVideoCompressCallback?)

    /** Report parameters; the compressor adds what it did to them. */
    fun setParams(params: HashMap<String, String>?)
}
