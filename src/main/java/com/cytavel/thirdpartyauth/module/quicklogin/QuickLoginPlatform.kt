package com.cytavel.thirdpartyauth.module.quicklogin

import android.content.Context
import com.cytavel.thirdpartyauth.listener.AuthListener

/**
 * The carriers' one-tap login over a one-tap service: the number information first, then the
 * login token that the server turns into a session.
 */
class QuickLoginPlatform(private val provider: IServiceProvider<String>) {

    fun init(context: Context) {
        provider.init(context)
    }

    /** Fetches the phone's number information ahead of a login. */
    fun prefetch(listener: AuthListener<String>) {
        provider.getPhoneInfo(listener)
    }

    /** Fetches the login token of the phone's number. */
    fun startAuth(context: Context, listener: AuthListener<String>) {
        provider.getLoginToken(listener)
    }
}
