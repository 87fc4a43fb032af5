/*
 * Adapts the MobSDK SecVerify one-tap login SDK to IServiceProvider<String>. The init method
 * starts the SDK, getPhoneInfo pre-verifies, and getLoginToken fetches a token; the last two
 * report through the AuthListener. Both calls need a successful init first: until then they fail
 * at once with ERROR_CODE and an empty message.
 */
package com.cytavel.mobtechauth.provider

import android.content.Context
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.sdkInitComplete.SdkInitHelper
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.IServiceProvider
import com.mob.MobSDK
import com.mob.secverify.SecVerify
import com.mob.secverify.common.callback.OperationCallback
import com.mob.secverify.datatype.VerifyResult
import com.mob.secverify.exception.VerifyException

internal class MobTechServiceProvider(private val mContext: Context, platformConfig: PlatformConfig) :
    IServiceProvider<String> {
    private val appSecret = platformConfig.appId
    private val appKey = platformConfig.appKey
    /**
     * Set only after MobSDK.init runs. It gates both verify calls.
     */
    private var initBoolean = false
    override fun init(context: Context) {
        // Skips setup silently when the platform type is null or empty, or when either credential
        // is missing. In that case initBoolean stays false.
        MobTechAuthUtil.getPlatformType(context).takeUnless { it.isNullOrEmpty() }?.apply {
            if (appKey.isNullOrEmpty() || appSecret.isNullOrEmpty()) return@apply
            MobSDK.init(context, appKey, appSecret)
            SecVerify.setDebugMode(true)
            initBoolean = true
            SdkInitHelper.report("MOBTECH", this)
        }
    }

    companion object {
        const val ERROR_CODE = "-1"
    }

    override fun getPhoneInfo(listener: AuthListener<String>) {
        if (!initBoolean) {
            listener.onFailed(ERROR_CODE, "")
            return
        }
        SecVerify.preVerify(object : OperationCallback<Void>() {
            override fun onComplete(data: Void?) {
                // Pre-verification carries no payload, so success is signalled with an empty
                // string.
                listener.onSuccess("")
            }

            override fun onFailure(e: VerifyException) {
                // The SDK's numeric error code is passed on as a string, and a null message
                // becomes empty.
                listener.onFailed(e.code.toString(), e.message ?: "")
            }
        })
    }

    override fun getLoginToken(listener: AuthListener<String>) {
        if (!initBoolean) {
            listener.onFailed(ERROR_CODE, "")
            return
        }
        SecVerify.verify(object : OperationCallback<VerifyResult>() {
            override fun onComplete(data: VerifyResult?) {
                // A null result gives an empty token, not a failure.
                listener.onSuccess(data?.token ?: "")
            }

            override fun onFailure(e: VerifyException) {
                listener.onFailed(e.code.toString(), e.message ?: "")
            }
        })
    }
}
