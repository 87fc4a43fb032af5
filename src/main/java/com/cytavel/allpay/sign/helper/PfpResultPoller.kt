/*
 * Runs a retry loop on the main looper for one query. start builds the request once and posts the
 * first query; each answer arrives on the main thread and either reports success, posts the same
 * request again after interval, or reports failure. The retried counter is shared by every query
 * of the poller and nothing resets it, so a second start on one instance gets only the retries
 * left. With firstDelay 1000, interval 2000 and retry 2, at most three queries go out: at about 1
 * s, then 2 s after each unsigned reply.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.net.PayServiceFactory
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.api.QueryPfpResultRequest
import com.cytavel.allpay.sign.model.entity.QueryResultInfo
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.net.PaySignService
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * Asks the sign server whether a scene's contract is signed: first after [firstDelay] ms, then
 * every [interval] ms, at most [retry] more times. Signed ends in onSuccess; no answer of signed
 * in time ends in a TIMEOUT_ERROR, a lost login at once in NOT_LOGIN. Nothing is told once the
 * activity is gone.
 */
class PfpResultPoller(
    private val activityReference: WeakReference<Activity>,
    private val firstDelay: Long,
    private val interval: Long,
    private val retry: Int
) {

    /**
     * Main-looper handler, so every delayed query starts on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var retried = 0

    fun start(
        sceneType: String?,
        extras: Map<String, Any?>?,
        onSuccess: (result: SignResultCommonBean) -> Unit,
        onFail: (errorCode: Int, errorMsg: String, result: SignResultCommonBean) -> Unit
    ) {
        val request = QueryPfpResultRequest().apply {
            this.sceneType = sceneType
            extension = extras
        }
        handler.postDelayed({ query(request, onSuccess, onFail) }, firstDelay)
    }

    private fun query(
        request: QueryPfpResultRequest,
        onSuccess: (result: SignResultCommonBean) -> Unit,
        onFail: (errorCode: Int, errorMsg: String, result: SignResultCommonBean) -> Unit
    ) {
        // If the activity is gone when a query's time comes, the query returns quietly and neither
        // callback is called.
        if (isActivityGone()) return
        PayServiceFactory.createService(PaySignService::class.java)
            .queryPfpResult(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<QueryResultInfo>() {
                override fun onApiSuccess(info: QueryResultInfo?) {
                    if (isActivityGone()) return
                    // A null info counts as not signed and is retried.
                    if (info?.signed == true) {
                        onSuccess(SignResultCommonBean().apply {
                            isSuccess = true
                            queryInfo = info
                        })
                    } else {
                        retryOrTimeout(info)
                    }
                }

                // A failed call uses up a retry just as an unsigned answer does; if it was the
                // last retry, the timeout carries null info.
                override fun onApiFailed(code: Int, msg: String?) {
                    if (isActivityGone()) return
                    retryOrTimeout(null)
                }

                // A lost login ends the polling at once, whatever retries remain.
                override fun notLoginOrTokenInvalid() {
                    if (isActivityGone()) return
                    fail(SignCommonError.NOT_LOGIN.code, PFPErrorMsg.NOT_LOGIN.message, null)
                }

                private fun retryOrTimeout(info: QueryResultInfo?) {
                    // retried counts only the queries after the first, so retry 0 means one query
                    // and then the timeout.
                    if (retried < retry) {
                        retried++
                        handler.postDelayed({ query(request, onSuccess, onFail) }, interval)
                    } else {
                        fail(SignCommonError.TIMEOUT_ERROR.code, PFPErrorMsg.TIMEOUT.message, info)
                    }
                }

                private fun fail(code: Int, msg: String, info: QueryResultInfo?) {
                    onFail(code, msg, SignResultCommonBean().apply {
                        errorCode = code
                        errorMsg = msg
                        queryInfo = info
                    })
                }
            })
    }

    private fun isActivityGone(): Boolean {
        val activity = activityReference.get() ?: return true
        return activity.isFinishing || activity.isDestroyed
    }
}
