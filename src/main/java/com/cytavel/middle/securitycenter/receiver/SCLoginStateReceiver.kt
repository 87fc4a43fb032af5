/*
 * Lets coroutines wait for login: requestLogin opens the login page and suspends until a result
 * arrives. In init the object sets itself as the base receiver's listener and keeps any outer
 * listener separately. onLoginSuccess resumes every waiting caller with STATE_LOGIN_SUCCEEDED,
 * then forwards to the outer listener. resumePendingRequests ends the wait without a login event
 * and reports the current token state instead.
 */
package com.cytavel.middle.securitycenter.receiver

import android.content.Context
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.router.HelloRouter
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class SCLoginStateReceiver(): LoginOrOutReceiver(), LoginOrOutReceiver.OnLoginOrOutListener {

    companion object {
        const val STATE_NOT_LOGGED_IN = 1 //未登录
        const val STATE_ALREADY_LOGGED_IN = 2 //已登录
        const val STATE_LOGIN_SUCCEEDED = 3 //登录成功
    }

    private var listener: LoginOrOutReceiver.OnLoginOrOutListener? = null
    private var registered = false

    private val pendingContinuations = mutableListOf<CancellableContinuation<Int>>()

    init {
        // super is called because the override below only stores the outer listener.
        super.setOnLoginOrOutListener(this)
    }

    /**
     * The registered flag makes repeated register or unregister calls no-ops.
     */
    fun register(context: Context) {
        if (!registered) {
            registered = true
            LocalBroadcastManager.getInstance(context).registerReceiver(
                this,
                IntentFilter().apply {
                    addAction("com.cytavel.login.action")
                    addAction("com.cytavel.logout.action")
                })
        }
    }

    fun unregister(context: Context) {
        if (registered) {
            registered = false
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        }
    }

    suspend fun requestLogin(context: Context?): Int {
        return if (isLoggedIn()) {
            STATE_ALREADY_LOGGED_IN
        } else {
            HelloRouter.buildPathRequest(
                context, "/user/login"
            ).start()
            suspendCancellableCoroutine<Int> { continuation ->
                continuation.invokeOnCancellation { pendingContinuations.remove(continuation) }
                pendingContinuations.add(continuation)
            }
        }
    }

    /**
     * Resumes with 2 if a token now exists, otherwise with 1.
     */
    fun resumePendingRequests() {
        resumeContinuations(if (isLoggedIn()) STATE_ALREADY_LOGGED_IN else STATE_NOT_LOGGED_IN)
    }

    override fun setOnLoginOrOutListener(listener: LoginOrOutReceiver.OnLoginOrOutListener?) {
        this.listener = listener
    }

    override fun onLoginSuccess() {
        resumeContinuations(STATE_LOGIN_SUCCEEDED)
        listener?.onLoginSuccess()
    }

    /**
     * Logout resumes no waiting caller.
     */
    override fun onLogoutSuccess() {
        listener?.onLogoutSuccess()
    }

    /**
     * Only still-active continuations are resumed, and the list is then cleared so each caller is
     * resumed at most once.
     */
    private fun resumeContinuations(state: Int) {
        pendingContinuations.forEach {
            if (it.isActive) {
                it.resume(state)
            }
        }
        pendingContinuations.clear()
    }

    private fun isLoggedIn(): Boolean {
        return !TextUtils.isEmpty(DbAccessorManager.getInstance().userAccessor.token)
    }

}
