/*
 * Starts a balance-sign application with the server and either opens the signing helper or reports
 * a failure to the caller's listener. The request is made on the IO scheduler and observed on the
 * main thread, with a loading dialog shown before it. Every response path first checks the
 * activity; if it is finishing or destroyed, that path returns without dismissing the loading
 * dialog or notifying the listener. Otherwise the dialog is dismissed and handleSignResult decides
 * the outcome from applyStatus. A sign result from the helper reaches the listener through
 * BalanceSignCallback.
 */
package com.cytavel.allpay.sign.action

import android.app.Activity
import com.cytavel.allpay.net.PayServiceFactory
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.BalanceSignError
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignData
import com.cytavel.allpay.sign.net.PaySignService
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BalanceSignAction : BaseSignAction() {

    fun requestBalanceSign(activity: Activity?, actionOrigin: String?, onSignResultListener: OnSignResultListener?) {
        //1、检测Activity可用性
        if (activity == null) {
            // A null activity is reported as a status error before any loading is shown or any
            // request is sent.
            onSignResultListener?.onFail(BalanceSignError.SIGN_STATUS_ERROR.errorCode, BalanceSignError.SIGN_STATUS_ERROR.errorMsg)
            return
        }
        showLoading(activity)
        val request: GetBalanceSignRequest = GetBalanceSignRequest()
        request.actionOrigin = actionOrigin
        val balanceSignListener = onSignResultListener
        PayServiceFactory.createService(PaySignService::class.java)
                .getBalanceSign(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<BalanceSignData>() {

                    override fun onApiSuccess(data: BalanceSignData?) {
                        // The base observer's handling runs first, before the activity check.
                        super.onApiSuccess(data)
                        if (isActivityInvalid(activity)) {
                            return
                        }
                        dismissLoading()
                        handleSignResult(activity, data, actionOrigin, balanceSignListener)
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                        if (isActivityInvalid(activity)) {
                            return
                        }
                        dismissLoading()
                        // A null or empty server message is replaced with a fixed failure text,
                        // while the server's own code is kept.
                        balanceSignListener?.onFail(code, if (msg.isNullOrEmpty()) "签约失败" else msg)
                    }

                    override fun notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid()
                        if (isActivityInvalid(activity)) {
                            return
                        }
                        dismissLoading()
                        // A missing login or invalid token is reported with the NOT_LOGIN code and
                        // message, not a server code.
                        balanceSignListener?.onFail(BalanceSignError.NOT_LOGIN.errorCode, BalanceSignError.NOT_LOGIN.errorMsg)
                    }

                })

    }

    /**
     * Maps the server status to an outcome: a null status gives a status error, "APPLY_SUCCESS"
     * with a non-empty signUrl opens the helper, "AUTHORIZED" gives HAS_SIGN, and any other value
     * gives a status error. For the last two, a non-empty failReason replaces the default message;
     * for example, "AUTHORIZED" with an empty failReason yields HAS_SIGN's own code and message.
     */
    private fun handleSignResult(activity: Activity, data: BalanceSignData?, actionOrigin: String?, onSignResultListener: OnSignResultListener?) {
        val applyStatus = data?.applyStatus
        if (applyStatus == null) {
            onSignResultListener?.onFail(BalanceSignError.SIGN_STATUS_ERROR.errorCode, BalanceSignError.SIGN_STATUS_ERROR.errorMsg)
            return
        }
        val signUrl = data?.signUrl
        val failReason = data?.failReason
        if (applyStatus == "APPLY_SUCCESS") {
            // "APPLY_SUCCESS" without a URL cannot open the helper, so it is treated as a status
            // error.
            if (signUrl.isNullOrEmpty()) {
                onSignResultListener?.onFail(BalanceSignError.SIGN_STATUS_ERROR.errorCode, BalanceSignError.SIGN_STATUS_ERROR.errorMsg)
                return
            }
            // actionOrigin is passed as the extInfo string unchanged, or as "" when null. No
            // module result callback is given, so only BalanceSignCallback reports the outcome.
            startSignHelper(activity, HBSignType.BALANCE.type, signUrl, actionOrigin, BalanceSignCallback(onSignResultListener), null)
        } else if (applyStatus == "AUTHORIZED") {
            onSignResultListener?.onFail(BalanceSignError.HAS_SIGN.errorCode, if (failReason.isNullOrEmpty()) BalanceSignError.HAS_SIGN.errorMsg else failReason)
        } else {
            onSignResultListener?.onFail(BalanceSignError.SIGN_STATUS_ERROR.errorCode, if (failReason.isNullOrEmpty()) BalanceSignError.SIGN_STATUS_ERROR.errorMsg else failReason)
        }
    }
}
