/*
 * Gates actions behind account login. openWebPage builds a router request for a URL and opens it
 * only through runAfterLogin. runAfterLogin looks up the account service through HelloRouter and
 * runs the success callback at once when the user is already logged in. Otherwise it registers a
 * one-shot observer and starts the login flow, so the outcome of that login decides which callback
 * runs.
 */
package com.cytavel.rewardad.ext

import android.app.Application
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import kotlin.jvm.JvmStatic

object LoginGate {

    fun openWebPage(context: Context, url: String) {
        // The new-task flag is added only for an Application context, because starting an activity
        // from outside an Activity needs it.
        val webStarter = RouterBuilder.with(context).url(url).apply {
            if (context is Application) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        runAfterLogin(context, {
            webStarter.open()
        }, {
            i("暂无登陆!")
        })
    }

    @JvmStatic
    fun runAfterLogin(context: Context, onSuccess: () -> Unit, onLoginFailed: () -> Unit = {}) {
        // When no account service is registered, neither callback runs.
        val service = HelloRouter.getService(IAccountService::class.java)
        if (service != null) {
            if (service.isLogin) {
                onSuccess.invoke()
            } else {
                // Each observer method unregisters itself first so it fires once; cancel, failure
                // and logout all lead to onLoginFailed.
                service.registerObserver(object : IAccountService.Observer {
                    override fun onLoginSuccess() {
                        service.unregisterObserver(this)
                        onSuccess.invoke()
                    }

                    override fun onLoginCancel() {
                        service.unregisterObserver(this)
                        onLoginFailed.invoke()
                    }

                    override fun onLoginFailure() {
                        service.unregisterObserver(this)
                        onLoginFailed.invoke()
                    }

                    override fun onLogout() {
                        service.unregisterObserver(this)
                        onLoginFailed.invoke()
                    }
                })
                // The observer is registered before login starts so that a result reported during
                // this call is still seen.
                service.startLogin(context)
            }
        }
    }

}
