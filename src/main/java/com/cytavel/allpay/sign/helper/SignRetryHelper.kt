/*
 * start is both the entry and the retry: each call checks the activity, counts itself in asked and
 * sends getBalanceSign. A reply that is not AUTHORIZED, or a failed call, calls start again after
 * RETRY_DELAY while asked is below count. The activity is checked only before each query, not when
 * its answer arrives. With count 3, at most three queries go out; the third unsigned reply fails
 * with the server's failReason, or with the default message when that is empty.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.net.PayServiceFactory
import com.cytavel.allpay.sign.model.BalanceSignError
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignData
import com.cytavel.allpay.sign.net.PaySignService
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * Asks the sign server for the balance sign state, up to [count] times a second apart, until it
 * is AUTHORIZED; a lost login ends at once. No query is sent once the activity is gone.
 */
class SignRetryHelper(private val activityReference: WeakReference<Activity>, private val count: Int) {

    private val handler = Handler(Looper.getMainLooper())
    private var asked = 0

    fun start(successCallback: () -> Unit, failCallback: (code: Int, message: String?) -> Unit) {
        if (isActivityGone()) return
        // The query is counted before it is sent, so count is the total number of queries; count 0
        // still sends one query and then fails.
        asked++
        PayServiceFactory.createService(PaySignService::class.java)
            .getBalanceSign(GetBalanceSignRequest())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<BalanceSignData>() {
                override fun onApiSuccess(data: BalanceSignData?) {
                    // Any other status, including APPLY_SUCCESS or null data, is retried.
                    if (data?.applyStatus == AUTHORIZED) {
                        successCallback()
                    } else {
                        retryOrFail(data?.failReason)
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    // On the last try, the call's msg becomes the failure reason.
                    retryOrFail(msg)
                }

                // A lost login fails at once with NOT_LOGIN, without retrying.
                override fun notLoginOrTokenInvalid() {
                    failCallback(BalanceSignError.NOT_LOGIN.errorCode, BalanceSignError.NOT_LOGIN.errorMsg)
                }

                private fun retryOrFail(reason: String?) {
                    if (asked < count) {
                        handler.postDelayed({ start(successCallback, failCallback) }, RETRY_DELAY)
                    } else {
                        failCallback(
                            BalanceSignError.SIGN_STATUS_ERROR.errorCode,
                            if (reason.isNullOrEmpty()) BalanceSignError.SIGN_STATUS_ERROR.errorMsg else reason
                        )
                    }
                }
            })
    }

    private fun isActivityGone(): Boolean {
        val activity = activityReference.get() ?: return true
        return activity.isFinishing || activity.isDestroyed
    }

    private companion object {
        const val AUTHORIZED = "AUTHORIZED"
        const val RETRY_DELAY = 1000L
    }
}
