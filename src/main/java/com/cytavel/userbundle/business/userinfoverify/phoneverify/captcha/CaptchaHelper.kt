/*
 * The helper is the image captcha listener of the CaptchaController it owns, and it passes the
 * image view's close, refresh and typed text straight to that controller. Every send goes through
 * captchaCallback. That callback forwards each outcome to the caller's latest callback and, once
 * after start, opens UserPhoneVerifyActivity with the stored phone. phone, openCheckPage and
 * callback persist between calls, so a new verify replaces a callback that an earlier send still
 * waits on. Call release when the page goes away.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha

import android.app.Activity
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.userinfoverify.phoneverify.UserPhoneVerifyActivity
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.BaseCaptchaCallback

/**
 * The SMS code of a phone check, through the image captcha of [CaptchaController] when the server
 * asks: [start] sends it and opens the check page once it went out, [verify] sends it again.
 */
class CaptchaHelper(private val activity: Activity) : IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {

    private val controller = CaptchaController(activity, this)
    private var phone: String? = null
    /**
     * Only a sent code clears this flag, so if start's send fails, the next successful verify
     * still opens the page.
     */
    private var openCheckPage = false
    private var callback: BaseCaptchaCallback? = null

    private val captchaCallback = object : BaseCaptchaCallback {
        override fun onCaptchaSent(captchaView: ImageCaptchaLoginView?) {
            if (openCheckPage) {
                openCheckPage = false
                UserPhoneVerifyActivity.start(activity, phone)
            }
            callback?.onCaptchaSent(captchaView)
        }

        override fun onCaptchaFailed(code: Int, msg: String?) {
            callback?.onCaptchaFailed(code, msg)
        }

        override fun onImageCaptchaError() {
            callback?.onImageCaptchaError()
        }

        override fun onImageCaptchaRefreshed() {
            callback?.onImageCaptchaRefreshed()
        }

        override fun onImageCaptchaFailed(code: Int, msg: String?) {
            callback?.onImageCaptchaFailed(code, msg)
        }
    }

    fun start(phone: String?) {
        openCheckPage = true
        // With no callback, this send's outcomes do nothing beyond opening the page.
        verify(phone, null, null)
    }

    fun verify(phone: String?, capText: String?, callback: BaseCaptchaCallback?) {
        this.phone = phone
        this.callback = callback
        controller.requestCaptcha(phone, capText, captchaCallback)
    }

    override fun onCaptchaClose() {
        controller.dismiss()
    }

    override fun onCaptchaRefresh() {
        controller.requestImageCaptcha()
    }

    override fun onInputFinish(content: String) {
        controller.retryCaptcha(content)
    }

    fun release() {
        controller.release()
    }
}
