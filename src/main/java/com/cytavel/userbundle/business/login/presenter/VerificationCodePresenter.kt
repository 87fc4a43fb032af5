/*
 * Contract between the SMS-code screen and its presenter. The screen reports typed codes, taps and
 * slider drops through the presenter's methods, and the presenter answers through View callbacks
 * for the countdown, the captcha images and the send or login results.
 */
package com.cytavel.userbundle.business.login.presenter

import android.graphics.Bitmap
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The SMS-code screen: log in (or bind) with the code sent to the mobile, send it again, by voice,
 * or through the slider captcha.
 */
interface VerificationCodePresenter : BasePresenter {

    fun login(verCode: String)

    fun resendVerificationCode()

    /**
     * Unlike login, this takes the uid, both mobile numbers and the source type along with the
     * code, so the caller must have all of them at hand when input ends.
     */
    fun onCodeInputFinished(code: String, encryptUid: String, helloMobile: String, aliMobile: String, fromType: Int)

    fun checkSwipeCaptcha(xOffset: Int)

    fun refreshSwipeCaptcha()

    fun sendVoiceCode()

    fun codeNotReceived()

    /**
     * Every callback has an empty default body, so a view overrides only those it reacts to and
     * the rest do nothing.
     */
    interface View : BaseView, ErrorMessageView, LoadingView, LoadingMessageView, MessageView {
        fun clearCodeInput() {}

        fun startCountDown() {}

        fun stopCountDown() {}

        // Both bitmaps are nullable, the same shape as the success callback of
        // SwipeCaptchaController.getCaptcha, so a view must cope with a missing image.
        fun showCaptcha(image: Bitmap?, puzzle: Bitmap?, offset: Int) {}

        fun onSendCodeSuccess() {}

        fun onSendCodeFailed() {}

        fun onSendCodeResult(success: Boolean, message: String) {}

        fun onLoginSuccess() {}

        fun onLoginFailed() {}

        fun onCountdownFinish() {}
    }
}
