/*
 * Wires the account-exception dialog to its two outcomes. showDialog stores both button actions on
 * the fragment, capturing the mobile and the code, and then shows the dialog. Continuing starts
 * identity verification with type 1, the mobile and the login type. The new-account path calls the
 * gateway in a coroutine and reports either the LoginInfo or the error code and message to the
 * callback given through setCallback.
 */
package com.cytavel.userbundle.business.login.accountexception.dialog

import android.content.Intent
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.listener.ICreateNewAccountLoginCallback
import com.cytavel.userbundle.business.login.model.api.CreateNewAccountAction
import kotlinx.coroutines.launch

/**
 * The account of a mobile is in an exception state (6001): the dialog offers to go on with it,
 * after verifying the user's identity, or to log in to a new account on the mobile.
 */
class AccountExceptionPresenter(
    private val fragment: AccountExceptionDialogFragment,
    private val activity: BaseActivity,
    private val scope: AppScope,
    private val loginType: Int
) {

    /**
     * Stays null until setCallback runs; with no callback, the new-account result is dropped once
     * loading is hidden.
     */
    private var callback: ICreateNewAccountLoginCallback? = null

    fun setCallback(callback: ICreateNewAccountLoginCallback) {
        this.callback = callback
    }

    fun showDialog(mobile: String?, verifyCode: String?) {
        // The lambdas are set before show, so the buttons work as soon as the dialog appears;
        // calling showDialog again replaces them with the new mobile and code.
        fragment.onContinueLogin = { continueLogin(mobile) }
        fragment.onUseNewAccount = { loginNewAccount(mobile, verifyCode) }
        fragment.show(activity.supportFragmentManager)
    }

    private fun continueLogin(mobile: String?) {
        activity.startActivity(Intent(activity, UserIdentityVerificationActivity::class.java)
            .putExtra("key_identity_verification_type", 1)
            .putExtra("key_identity_verification_user_phone", mobile)
            .putExtra("key_identity_verification_login_type", loginType))
    }

    private fun loginNewAccount(mobile: String?, verifyCode: String?) {
        activity.showLoading()
        scope.launch {
            val response = ServiceLocator.createPlatformService(LoginService::class.java)
                .createNewAccountLogin(CreateNewAccountAction(mobile, verifyCode)).awaitHiResponse()
            // Loading is hidden before either branch, so it ends whether the response reports
            // success or failure; a success with null data is reported as a failure.
            activity.hideLoading()
            val data = response.data
            if (response.isSuccess && data != null) {
                callback?.onLoginSuccess(data)
            } else {
                callback?.onLoginFailed(response.code, response.msg.orEmpty())
            }
        }
    }
}
