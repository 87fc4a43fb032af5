package com.cytavel.thirdpartyauth.module.quicklogin

import android.content.Context
import com.cytavel.thirdpartyauth.listener.AuthListener

/**
 * A one-tap login service: set up once, then fetch the phone's number information and a login token.
 */
interface IServiceProvider<T> {
    fun init(context: Context)

    fun getPhoneInfo(listener: AuthListener<T>)

    fun getLoginToken(listener: AuthListener<T>)
}
