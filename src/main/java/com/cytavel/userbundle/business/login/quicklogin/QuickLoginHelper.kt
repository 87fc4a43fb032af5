package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform

/**
 * Fetches the phone's number information for the one-tap login ahead of the login page; a number
 * the carrier gives is kept for the page to show.
 */
object QuickLoginHelper {

    private var prepared = false

    /** Fetches the number information now, then runs onDone (whether a number came or not). */
    @JvmStatic
    fun prefetch(context: Context, onDone: () -> Unit) {
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        val platform = sdkType?.let { HelloThirdPartyAuth.getTargetPlatform(it) } as? QuickLoginPlatform
        if (platform == null) {
            onDone()
            return
        }
        val appContext = context.applicationContext
        platform.prefetch(object : AuthListener<String> {
            override fun onSuccess(result: String?) {
                if (!result.isNullOrEmpty()) {
                    SharedPrefs.getInstance(appContext, "sp_user_login_quick_login").putString2("user_login_quick_login_phone", result)
                }
                onDone()
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                onDone()
            }
        })
    }

    /** Fetches once per process unless force. */
    @JvmStatic
    fun prepare(context: Context, force: Boolean) {
        if (prepared && !force) return
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context) ?: return
        val platform = HelloThirdPartyAuth.getTargetPlatform(sdkType) as? QuickLoginPlatform ?: return
        prepared = true
        val appContext = context.applicationContext
        platform.prefetch(object : AuthListener<String> {
            override fun onSuccess(result: String?) {
                if (!result.isNullOrEmpty()) {
                    SharedPrefs.getInstance(appContext, "sp_user_login_quick_login").putString2("user_login_quick_login_phone", result)
                }
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                prepared = false
            }
        })
    }
}
