/*
 * Runs the pet login flow, with each step gating the next. submitPhone first checks the agreement
 * flag and, if it is unset, shows a protocol dialog whose confirm button sets the flag and then
 * continues. checkPhone validates the number, and showSwipeVerifyAndSend requests a swipe captcha.
 * Its result code then opens the SMS or voice code page, shows the limit dialog, or falls back to
 * the image captcha run by CaptchaPresenter. This presenter is also that captcha's image listener,
 * so close, refresh and input events come back here and are forwarded to the same CaptchaPresenter
 * instance.
 */
package com.cytavel.userbundle.pet.presenter

import android.content.Context
import android.text.TextUtils
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.captcha.CaptchaPresenter
import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.captcha.ICaptchaRefreshCallback
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.helper.LoginDialogHelper
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaController
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.utils.AccountStatusUtils

/**
 * 功能：宠物场景下的登录主流程。
 *
 * 主要职责：
 * 1. 校验手机号格式；
 * 2. 未勾选协议时弹出协议确认；
 * 3. 调用滑块/图形验证码获取能力发送短信；
 * 4. 根据业务返回码切换到短信验证码或语音验证码页面。
 */
@Suppress("DEPRECATION")
internal class PetLoginPresenterImpl(
    context: Context,
    var view: PetNormalLoginPresenter.View,
) : AbstractPresenter(context, view), IImageCaptchaLoginViewPresenter.OnCaptchaImageListener, PetNormalLoginPresenter {

    // 用户是否已经勾选服务协议；控制协议弹窗是否显示以及 checkbox 图标。
    private var mAgree = false

    private var mCallback: ILoginCallback? = null

    /**
     * Created on first use and then shared, so requestCaptcha and the later listener callbacks all
     * reach the same instance; it gets this presenter as its image listener.
     */
    private val captchaPresenter: CaptchaPresenter by lazy {
        CaptchaPresenter(context, this@PetLoginPresenterImpl.view, this@PetLoginPresenterImpl)
    }

    /**
     * Uses the coroutine scope inherited from AbstractPresenter, so swipe requests are tied to
     * this presenter's scope.
     */
    private val swipeCaptchaHandler: SwipeCaptchaController by lazy {
        SwipeCaptchaController(context, coroutine)
    }

    private var isShowing = false

    private var isRequesting = false

    private var lastClickTime: Long = 0

    private var isCommitting = false

    private var dialog: EasyBikeDialog? = null

    // 协议确认弹窗
    private var mNoticeDialog: EasyBikeDialog? = null

    /**
     * Stores the last number that passed every check in checkPhone.
     */
    private var phoneNumber: String = ""

    // 滑块验证码受限提示弹窗
    private val limitDialog: EasyBikeDialog by lazy {
        // Built once on first access and reused, so the isShowing checks for codes 116 and 105
        // test the same instance and never open a second copy.
        EasyBikeDialog.Builder(context)
            .setMessage(getString(R.string.swipe_captcha_limit_tips))
            .setPositiveButton(getString(R.string.confirm)) { dialog, _ -> dialog.dismiss() }
            .build()
    }

    override fun submitPhone(phone: String) {
        // 入口先做协议门禁，只有协议通过后才允许走手机号校验和后续验证码流程。
        handleAgreement(phone)
    }

    /**
     * Stops at the first failed check. For example, "13800000000" passes, "1380000000" fails on
     * length and "23800000000" fails on the leading digit. Null or empty input gets its own
     * message.
     */
    private fun checkPhone(phone: String) {
        if (TextUtils.isEmpty(phone)) {
            view.showError(getString(R.string.msg_phone_empty))
            return
        }
        if (phone.length != 11) {
            view.showError(getString(R.string.msg_phone_invalid))
            return
        }
        if (!phone.startsWith("1")) {
            view.showError(getString(R.string.msg_phone_invalid))
            return
        }

        phoneNumber = phone
        // 先走滑块验证码，再根据返回码决定后续流程。
        showSwipeVerifyAndSend(phone)
    }

    private fun showSwipeVerifyAndSend(phone: String) {
        // Loading is shown before the request, so every result branch below must either hide it or
        // close the screen.
        view.showLoading()
        swipeCaptchaHandler.requestSwipeCaptcha(
            phone,
            { },
            { code, msg ->
                when (code) {
                    // Only hides the loading indicator, with no message or dialog.
                    99 -> {
                        view.hideLoading()
                    }

                    116 -> {
                        // 116：展示限制提示弹窗。
                        view.hideLoading()
                        if (!limitDialog.isShowing) {
                            limitDialog.show()
                        }
                    }

                    115 -> {
                        // 115：跳转语音验证码页。
                        VoiceCodeActivity.start(context, phone, 3)
                        // Loading is not hidden here because the screen is finished right after
                        // the voice code page is launched.
                        view.finish()
                    }

                    105 -> {
                        // 105：展示限制提示弹窗。
                        view.hideLoading()
                        if (!limitDialog.isShowing) {
                            limitDialog.show()
                        }
                    }

                    // On success, the toast is shown and the SMS code page opens with the same
                    // phone. Finishing the view removes the login screen, and the loader goes with
                    // it.
                    0 -> {
                        view.showMessage(getString(R.string.get_vercode_success))
                        VerificationCodeActivity.start(context, phone, 3)
                        view.finish()
                    }

                    -9999 -> {
                        // -9999：改走图形验证码流程。
                        sendCaptchaToPhone(phone, null)
                    }

                    else -> {
                        // Any unmatched code shows the server message as is and then hides the
                        // loading indicator.
                        view.showMessage(msg)
                        view.hideLoading()
                    }
                }
            }
        )
    }


    /**
     * 发送短信验证码/获取图形验证码
     */
    private fun sendCaptchaToPhone(phone: String, captcha: String?) {
        // Reached from the -9999 branch with a null captcha, and the loading started there is not
        // hidden on this path. What happens next is reported through the callback object.
        captchaPresenter.requestCaptcha(
            "1",
            phone,
            captcha,
            3,
            object : ICaptchaCallback {
                // The parameter named view shadows the presenter's view, so the captcha view is
                // deactivated directly and the login screen is reached through
                // this@PetLoginPresenterImpl.
                override fun onSuccess(view: ImageCaptchaLoginView?) {
                    view?.inactive()
                    VerificationCodeActivity.start(context, phone, 3)
                    this@PetLoginPresenterImpl.view.finish()
                }

                // Reports with an empty result code and a localized message, because this failure
                // has no server code.
                override fun onImageError() {
                    AccountStatusUtils.reportFailure(
                        context,
                        "",
                        getString(R.string.captcha_image_error),
                        0,
                        "图形验证码验证环节失败"
                    )
                }

                override fun onFailed(resultCode: Int, message: String?) {
                    // Code 115 is handled the same way as in the swipe result: open the voice code
                    // page and close this screen. Any other code is only reported.
                    if (resultCode == 115) {
                        VoiceCodeActivity.start(context, phone, 3)
                        this@PetLoginPresenterImpl.view.finish()
                    } else {
                        AccountStatusUtils.reportFailure(
                            context,
                            resultCode,
                            message,
                            0,
                            "图形验证码验证环节失败"
                        )
                    }
                }
            }
        )
    }

    /**
     * Listener callbacks from the image captcha view are forwarded to captchaPresenter, which owns
     * that dialog.
     */
    override fun onCaptchaClose() {
        captchaPresenter.dismissCaptchaDialog()
    }

    override fun onCaptchaRefresh() {
        // Only a failed refresh is reported; a successful refresh needs no action here.
        captchaPresenter.refreshCaptchaImage(object : ICaptchaRefreshCallback {
            override fun onFailed(resultCode: Int, message: String) {
                AccountStatusUtils.reportFailure(
                    context,
                    resultCode,
                    message,
                    0,
                    "图形验证码验证环节失败"
                )
            }

            override fun onSuccess() {
            }
        })
    }

    /**
     * The finished captcha text goes to captchaPresenter, and its result returns through the
     * ICaptchaCallback given in sendCaptchaToPhone.
     */
    override fun onInputFinish(content: String) {
        captchaPresenter.submitCaptcha(content)
    }


    override fun openProtocol(url: String?) {
        // url 为空时打开默认协议页面。
        if (TextUtils.isEmpty(url)) {
            RouterBuilder.from(context)
                .url("https://m.app-portal.example/mf/spa/u_nykxdz/latest/MA2301123834000894560569511.html?activityCode=MA2301123834000894560569511&citycode=021&adcode=021")
                .start()
        } else {
            // TextUtils.isEmpty returns true for null, so url is non-null in this branch and the
            // !! cannot throw.
            RouterBuilder.from(context)
                .url(url!!)
                .start()
        }
    }

    override fun switchAgree() {
        // 这里切换的是“协议是否已被用户勾选”状态，不是协议弹窗显示状态。
        val drawable = if (mAgree) {
            R.drawable.login_pet_uncheck_icon
        } else {
            R.drawable.login_pet_checked_icon
        }
        // The icon is picked from the state before the flip: if mAgree is false, the checked icon
        // is shown and mAgree becomes true.
        view.refreshProtocolCheckBox(drawable)
        mAgree = !mAgree
    }

    /**
     * 根据用户协议进行处理
     */
    private fun handleAgreement(phone: String) {
        if (!mAgree) {
            // 协议未同意时，先拉起协议确认弹窗，避免后续业务流程在未授权前推进。
            val content = LoginDialogHelper.createProtocolText(context)
            val contentView = LoginDialogHelper.createProtocolView(context, content)
            // A new dialog is built on every unagreed submit and replaces the earlier reference.
            // Cancel does nothing, so the flow stops there.
            mNoticeDialog = LoginDialogHelper.showProtocolDialog(
                context,
                contentView,
                {
                    // Confirm marks the agreement and updates the checkbox before validating, so
                    // the next submit skips this dialog.
                    switchAgree()
                    checkPhone(phone)
                },
                { }
            )
            // Shows the dialog only if the helper returned one that is not already on screen.
            if (mNoticeDialog != null && !mNoticeDialog!!.isShowing) {
                mNoticeDialog?.show()
            }
        } else {
            checkPhone(phone)
        }
    }

    companion object {
        const val LOGIN_EVENT = "user_login"
        const val AGREE_EVENT = "user_protocol_dialog_agree"
        const val DISAGREE_EVENT = "user_protocol_dialog_disagree"
        const val SMS_SEND_EVENT = "user_sms_send"
        const val PROTOCOL_DIALOG_EVENT = "user_protocol_dialog"
    }
}
