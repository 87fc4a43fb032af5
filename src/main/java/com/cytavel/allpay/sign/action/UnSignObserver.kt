/*
 * Turns the unsign API response into listener calls: success is forwarded directly, and a failure
 * keeps the server code with a fallback message.
 */
package com.cytavel.allpay.sign.action

import android.text.TextUtils
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.networking.http.core.callback.ApiObserver

class UnSignObserver(private val listener: OnSignResultListener?) : ApiObserver<String>() {

    override fun onApiSuccess(ext: String?) {
        // super.onApiSuccess runs before the listener call.
        super.onApiSuccess(ext)
        listener?.onSuccess()
    }

    override fun onApiFailed(code: Int, msg: String?) {
        super.onApiFailed(code, msg)
        // A null or empty server message becomes a fixed unsign-failure text. TextUtils.isEmpty
        // returns true for null, so the non-null assertion only runs on a non-empty message.
        val errorMsg = if (TextUtils.isEmpty(msg)) "解约失败" else msg!!
        listener?.onFail(code, errorMsg)
    }

    override fun notLoginOrTokenInvalid() {
        super.notLoginOrTokenInvalid()
        // A missing login is reported with the shared NOT_LOGIN code and message.
        listener?.onFail(SignCommonError.NOT_LOGIN.code, PFPErrorMsg.NOT_LOGIN.message)
    }
}
