/*
 * Wraps PetVideoCompressor, recording the time range, callback and params it receives before
 * passing each on to the superclass. When fail is called, it builds a ThirdPartyVideoCompress for
 * the same context and URL, hands over the saved callback and params, and reruns compress with the
 * recorded range. The caller's callback then receives the fallback's results. Callback and params
 * must be set before fail runs, or the fallback gets null for them.
 */
package com.hello.pet.media.convert

import android.content.Context
import android.util.Log
import com.hello.pet.media.convert.inter.IPetVideoCompress
import com.hello.pet.media.convert.inter.IPetVideoCompressCallback
import com.hello.pet.media.model.PetMediaMetaInfo

class PetVideoCompress(context: Context, videoUrl: String, mediaInfo: PetMediaMetaInfo? = null) :
    PetVideoCompressor(context, videoUrl, mediaInfo) {

    /**
     * These stay 0 until compress runs; fail reuses them for the retry.
     */
    var startTimeMs = 0L
    var endTimeMs = 0L
    var savedCallback: IPetVideoCompressCallback? = null

    var extraParams:HashMap<String, String>? = null
    private var thirdPartyCompress: IPetVideoCompress? = null

    override fun compress(startTimeMs: Long, endTimeMs: Long) {
        Log.d("pet", "compress by pet proxy")
        this.startTimeMs = startTimeMs
        this.endTimeMs = endTimeMs
        super.compress(startTimeMs, endTimeMs)
    }

    override fun setCallback(callback: IPetVideoCompressCallback?) {
        savedCallback = callback
        super.setCallback(callback)
    }

    override fun setParams(params: HashMap<String, String>?) {
        this.extraParams = params
        super.setParams(params)
    }

    override fun fail(msg: String) {
        // 主动降级
        Log.d("pet", "PetVideoCompress onConvertFailed, auto switch 2 third party!!")
        thirdPartyCompress = ThirdPartyVideoCompress(context, videoUrl)
        thirdPartyCompress?.setCallback(savedCallback)
        thirdPartyCompress?.setParams(extraParams)
        thirdPartyCompress?.compress(startTimeMs, endTimeMs)
    }

}
