// Stand-in for the maker's third-party sign module (bank and wallet SDKs: CMB, UnionPay quick pay, Douyin pay), billing services that can't run here: their apps are not there, so every sign comes back unsigned unless a test set the answer.
package com.cytavel.thirdpartypay

import android.app.Activity
import android.os.Bundle
import com.cytavel.thirdpartypay.listener.SignListener

object HelloThirdPartySign {

    /** The SDK of one sign channel. */
    interface SignPlatform {
        fun startSign(activity: Activity, extras: Bundle, listener: SignListener<String>)
    }

    private val channels = setOf("CMB", "CUQP", "DOUYIN")

    @Volatile
    private var nextResult: String? = null

    /** The platform of [channel], or null for a channel no SDK serves. */
    @JvmStatic
    fun getPlatform(activity: Activity, channel: String): SignPlatform? {
        if (channel !in channels) return null
        return object : SignPlatform {
            override fun startSign(activity: Activity, extras: Bundle, listener: SignListener<String>) {
                val result = nextResult
                nextResult = null
                if (result != null) {
                    listener.onSuccess(result)
                } else {
                    listener.onFailed(SignListener.CODE_NOT_INSTALLED, "$channel app is not installed")
                }
            }
        }
    }

    /** Test only: the next sign succeeds with [result]. */
    @JvmStatic
    fun setNextSuccess(result: String) {
        nextResult = result
    }
}
