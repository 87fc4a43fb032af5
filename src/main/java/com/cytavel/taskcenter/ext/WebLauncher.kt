/*
 * Opens web pages through the router only for a logged-in user. requireLogin runs the action at
 * once if the user is already logged in. Otherwise it registers a one-shot account observer and
 * then starts login. The observer removes itself on the first login outcome and calls the success
 * or failure callback.
 */
package com.cytavel.taskcenter.ext

import android.app.Application
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

/**
 * 描述：H5启动助手
 */
object WebLauncher {

    /**
     * 打开 Web 页面
     */
    fun openUrl(context: Context, url: String) {
        val webStarter = RouterBuilder.with(context).setUrl(url)
        // An Application context has no task of its own, so starting an Activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context is Application) {
            webStarter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The page opens only after login; a failed or cancelled login drops it silently.
        requireLogin(context, onSuccess = { webStarter.start() }, onLoginFailed = {})
    }

    /**
     * 检查登录，如果未登录则弹出登录页登录，登录成功后执行 [onSuccess]
     * @param onLoginFailed 登录失败时，执行的回调，默认为空
     */
    @JvmStatic
    fun requireLogin(
        context: Context,
        onSuccess: () -> Unit,
        onLoginFailed: () -> Unit = {}
    ) {
        // Without an account service, neither callback runs.
        val accountService: IAccountService = HelloRouter.getService(IAccountService::class.java)
            ?: return
        if (accountService.isLogin) { // 已经登录，执行回调方法
            onSuccess()
        } else {
            // The observer is registered before startLogin, so the result of that login cannot be
            // missed.
            accountService.registerObserver(object : IAccountService.Observer {
                override fun onLoginSuccess() {
                    // Each handler unregisters first, so the observer reacts to one outcome at
                    // most. A logout also counts as a failure.
                    accountService.unregisterObserver(this)
                    onSuccess()
                }

                override fun onLoginCancel() {
                    accountService.unregisterObserver(this)
                    onLoginFailed()
                }

                override fun onLoginFailure() {
                    accountService.unregisterObserver(this)
                    onLoginFailed()
                }

                override fun onLogout() {
                    accountService.unregisterObserver(this)
                    onLoginFailed()
                }
            })
            accountService.startLogin(context)
        }
    }

}
