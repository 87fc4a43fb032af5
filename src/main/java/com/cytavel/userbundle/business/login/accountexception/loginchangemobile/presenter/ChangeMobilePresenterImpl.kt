/*
 * Moves an account to a new mobile number. It checks the new number, gets an SMS code (first
 * through an image captcha when the server asks for one), runs a resend countdown and then rebinds
 * the account. readIntentExtras fills the fields and requestSmsCode stores the number.
 * sendCaptchaRequest and showCaptchaInfo choose between starting the countdown and showing the
 * captcha dialog, and verifyAndRebind sends the code. The captcha view calls back through
 * OnCaptchaImageListener, and a successful rebind goes to LoginCheckPresenter, whose listener set
 * in init clears the activity stack. requestSmsCode must succeed before verifyAndRebind, because
 * the rebind uses the number it stored.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.api.ApiServiceLocator
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidAction
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.userbundle.business.login.check.LoginCheckPresenter
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Acts both as the screen's presenter and as the image captcha view's listener, so the captcha
 * callbacks below share its mobile, captchaView and captchaDialog state.
 */
internal class ChangeMobilePresenterImpl(context: Context, view:LoginChangeMobilePresenter.View): AbstractPresenter(context,view),LoginChangeMobilePresenter ,
    IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {
    private val view: LoginChangeMobilePresenter.View
    /**
     * The new number, saved by requestSmsCode once it passes the checks; the SMS, image refresh
     * and rebind requests all read it from here.
     */
    private var mobile:String = ""
    /**
     * The old number from the intent; the rebind sends it only when encryptUid is empty.
     */
    private var userPhone = ""
    /**
     * Sent as the face order id of every rebind request.
     */
    private var faceAuthOrderId = ""
    private var encryptUid = ""//用户加密id
    private var loginType:Int = 1
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Length of the resend wait in seconds; the text counts down from 59s to 0s before the timer
     * stops.
     */
    private val maxCountdown = 60

    //验证码定时器
    private var countdown = 0
    /**
     * A single-thread timer that only ticks; all view work is posted to mainHandler. Null while no
     * countdown runs.
     */
    private var scheduler: ScheduledExecutorService? = null
    private var captchaView: ImageCaptchaLoginView? = null
    private var captchaDialog: EasyBikeDialog? = null
    /**
     * Set from the intent; when true, a successful rebind also opens the home route after the
     * activity stack is cleared.
     */
    private var fromTokenInvalid:Boolean = false
    /**
     * Lazy, so it is created with this presenter's context and view on its first use in init.
     */
    private val checkPresenter by lazy { LoginCheckPresenter(context, view) }
    
    init {
        this.view = view
        // Runs after checkPresenter accepts the rebind result: every activity in ActivityStack is
        // finished first, and home is opened only for the token-invalid entry.
        checkPresenter.setOnLoginSuccessListener {
            ActivityStack.getInstance().finishAllActivities()
            if (fromTokenInvalid) {
                HelloRouter.buildPathRequest(context, "/app/home").start()
            }
        }
    }

    fun getView(): LoginChangeMobilePresenter.View {
        return view
    }
    
    /**
     * With no extras, every field keeps its default; a missing key falls back to the given
     * default, so the string fields stay non-null.
     */
    override fun readIntentExtras(intent: Intent) {
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            userPhone = bundle.getString("key_login_change_mobile_user_phone", "")
            loginType = bundle.getInt("key_login_change_mobile_login_type", 1)
            fromTokenInvalid = bundle.getBoolean("isFromTokenInValid", false)
            faceAuthOrderId = bundle.getString("key_login_change_mobile_face_auth_order_id", "")
            encryptUid = bundle.getString("key_login_change_mobile_encrypt_uid", "")
            
        }
    }
    
    /**
     * Shows the first value at once, then ticks every second. Example: countdown 1 shows 59s and
     * becomes 2; the ticks show 58s, 57s and so on until countdown 60 shows 0s, and the next tick
     * sees 61 and stops.
     */
    fun startCountdown() {
        countdown = 1
        scheduler = Executors.newScheduledThreadPool(1)
        updateCountdownText()
        scheduler?.scheduleAtFixedRate(tickTask ,1 ,1 ,TimeUnit.SECONDS)
    }
    
    /**
     * Sets countdown to 0, which getCountdown reports as idle, tells the view, and shuts the timer
     * down; with no timer, only the first two steps run.
     */
    fun stopCountdown(){
        countdown = 0
        view.onCountdownStopped()
        if (scheduler != null) {
            scheduler!!.shutdownNow()
            scheduler = null
        }
    }
    
    /**
     * Runs on the scheduler thread and only decides; both branches post to the main thread, so the
     * view is touched there.
     */
    private val tickTask = Runnable {
        if (countdown <= maxCountdown) {
            mainHandler.post { refreshCountdown() }
        } else {
            mainHandler.post { stopCountdownOnTimeout() }
        }
    }
    
    private fun refreshCountdown() {
        updateCountdownText()
    }
    
    private fun stopCountdownOnTimeout() {
        stopCountdown()
    }

    /**
     * Shows the remaining seconds for the current value, then advances it, so each call uses up
     * one second.
     */
    private fun updateCountdownText(){
        val text = (maxCountdown - countdown).toString() + "s"
        view.showCountdownText(text)
        countdown++
    }

    /**
     * Blank input, or input that is not 11 characters long, shows an error and resets any
     * countdown. Otherwise the server checks the number: success sends the SMS with no image text,
     * code 100 offers the account cancel dialog, and other codes go to onApiFailed.
     */
    override fun requestSmsCode(mobile: String?) {
        if (TextUtils.isEmpty(mobile)) {
            view.showError(getString(R.string.change_mobile_new_hint))
            stopCountdown()
            return
        }
        if (mobile!!.length != 11) {
            view.showError(getString(R.string.msg_phone_invalid))
            stopCountdown()
            return
        }
        this.mobile = mobile
        view.showLoading()
        coroutine.launch {
            val call = ServiceLocator.createPlatformService(LoginService::class.java).validateNewMobile(ChangeMobileValidAction().apply {
                setMobile(this@ChangeMobilePresenterImpl.mobile)
                setClientId(ClientIdUtil.getClientId(context))
            })
            val result = call.awaitHiResponse()
            if (result.isSuccess) {
                view.hideLoading()
                sendCaptchaRequest(mobile, null)
            }else if (result.code == 100) {
                view.hideLoading()
                buildCancelDialog(result.msg)
            }else{
                view.hideLoading()
                onApiFailed(result.code, result.msg)
            }
        }
    }

    /**
     * A null message shows nothing. The cancel button gets no listener here, and the confirm
     * button opens AccountCancelActivity.
     */
    private fun buildCancelDialog(msg:String?){
        msg?.let {
            val builder = HMUIDialogHelper.Builder04(context).setMessage(msg)

            //取消按钮
            val cancelButton = IDialogContentProvider.DialogContentProvider().apply {
                setText(getString(R.string.cancel))
                setType(1)
            }

            //确认按钮
            val confirmButton = IDialogContentProvider.DialogContentProvider().apply {
                setText(getString(R.string.dialog_logout))
                setType(0)
                setOnClickListener { v -> onCancelAccountClick(v) }
            }

            builder.addButton(cancelButton)
            builder.addButton(confirmButton)
            val dialog = builder.build()
            dialog?.setCanceledOnTouchOutside(true)
            dialog?.setCancelable(true)
            dialog?.show()
        }
    }

    private fun onCancelAccountClick(v: View) {
        AccountCancelActivity.start(context)
    }

    /**
     * 0 means no countdown; during a countdown it is the next second to show, from 2 up to 61.
     */
    override fun getCountdown(): Int {
        return countdown
    }

    /**
     * phone is only validated here; the request carries the number saved by requestSmsCode. The
     * account is identified by encryptUid when the intent gave one, otherwise by the old number.
     */
    override fun verifyAndRebind(phone: String?, code: String?) {
        if (TextUtils.isEmpty(phone)) {
            view.showError(getString(R.string.change_mobile_new_hint))
            return
        }
        if (phone!!.length != 11) {
            view.showError(getString(R.string.msg_phone_invalid))
            return
        }
        if (TextUtils.isEmpty(code)) {
            view.showError(getString(R.string.change_mobile_code_text))
            return
        }
        view.showLoading()
        coroutine.launch {
            val call = ServiceLocator.createPlatformService(LoginService::class.java).rebindMobile(RebindMobileAction().apply {
                setFaceOrderId(faceAuthOrderId)
                setCode(code)
                setMobile(this@ChangeMobilePresenterImpl.mobile)
                if (this@ChangeMobilePresenterImpl.encryptUid == ""){
                    setOldMobile(userPhone)
                }else{
                    setEncryptUid(this@ChangeMobilePresenterImpl.encryptUid)
                }
                setClientId(ClientIdUtil.getClientId(context))
            })
            val result = call.awaitHiResponseWithCallback(this@ChangeMobilePresenterImpl)
            if (result.isSuccess) {
                reportRebindResult(true)
                view.hideLoading()
                // The returned LoginInfo gets the new number before LoginCheckPresenter completes
                // the login with type 1.
                val info: LoginInfo? = result.data
                info?.mobile = mobile
                checkPresenter.onLoginSuccess(1, info)
            }else{
                reportRebindResult(false)
            }
        }
    }

    /**
     * 发送验证码，content 为图形验证码内容
     */
    private fun sendCaptchaRequest(phone: String, content: String?){
        // content is null on the first send and holds the typed image text when onInputFinish
        // resends. A success result goes to showCaptchaInfo, and an API failure shows the message
        // and resets the countdown.
        coroutine.launch {
            val call = ApiServiceLocator.createService(LoginService::class.java).sendSmsCaptcha(CaptchaAction().apply {
                setCapText(content)
                setMobile(phone)
                setScene("2")
            })
            val result = call.awaitHiResponseWithCallback(this@ChangeMobilePresenterImpl)
            if (result.isSuccess) {
                view.hideLoading()
                showCaptchaInfo(result.data)
            }
            if (result.isApiFailed) {
                hideLoadingView()
                view.showMessage(result.msg)
                stopCountdown()
            }
        }
    }

    /**
     * 验证码处理
     * 1，短信验证码发送成功，开始计时
     */
    private fun showCaptchaInfo(info: CaptchaInfo){
        // There are three outcomes. If isOk, the SMS went out, so any captcha dialog closes and
        // the countdown starts. If imageStatus is 2, the typed image text was wrong, so the
        // current view gets a fresh image. If imageStatus is 1, an image captcha is needed first.
        if (info.isOk) {
            view.showMessage(getString(R.string.get_vercode_success))
            val dialog = captchaDialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
            startCountdown()

        } else if (info.imageStatus == 2) {
            view.showMessage(getString(R.string.captcha_image_error))
            val captchaView = captchaView
            if (captchaView != null) {
                captchaView.onCaptchaClear()
                captchaView.onCaptchaImage(info.imageCaptcha)
            }
        } else if (info.imageStatus == 1) {
            // While the dialog is showing, its view gets the new image.
            val shownView = captchaView
            if (shownView != null && captchaDialog?.isShowing == true) {
                shownView.onCaptchaClear()
                shownView.onCaptchaImage(info.imageCaptcha)
                return
            }
            // A new view replaces any earlier one and makes this presenter its listener, so typed
            // text and refresh requests come back to onInputFinish and onCaptchaRefresh.
            val imageCaptchaView = ImageCaptchaLoginView(context)
            captchaView = imageCaptchaView
            imageCaptchaView.setOnCaptchaImageListener(this)
            imageCaptchaView.onCaptchaImage(info.imageCaptcha)
            // The dialog is built with the current view whenever it is not showing. It cannot be
            // cancelled, so it closes through onCaptchaClose or after a successful send.
            if (captchaDialog?.isShowing != true) {
                captchaDialog = EasyBikeDialog.Builder(context)
                    .setView(imageCaptchaView)
                    .setCancelable(false)
                    .build()
            }

            val easyBikeDialog = captchaDialog
            if (easyBikeDialog != null) {
                // The show listener activates the captcha view once the dialog is on screen.
                easyBikeDialog.setOnShowListener { dialog -> onCaptchaDialogShown(dialog) }
                if (!easyBikeDialog.isShowing) {
                    easyBikeDialog.show()
                }
            }
        }
    }

    /**
     * 弹窗展示监听
     */
    private fun onCaptchaDialogShown(dialog: DialogInterface?){
        val view = captchaView
        if (view != null) {
            view.active()
        }
    }

    /**
     * Closes the dialog, deactivates the view and drops it. captchaDialog stays set, but since it
     * is no longer showing, the next imageStatus 1 rebuilds it.
     */
    override fun onCaptchaClose() {
        val dialog = captchaDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        val view = captchaView
        if (view != null) {
            view.inactive()
        }
        captchaView = null
    }

    /**
     * Resends the SMS request with the typed image text; the answer comes back through
     * showCaptchaInfo.
     */
    override fun onInputFinish(content: String) {
        sendCaptchaRequest(mobile, content)
    }

    /**
     * Fetches a new image for the saved number. It is applied only while a captcha view exists, so
     * a refresh that returns after onCaptchaClose is dropped.
     */
    override fun onCaptchaRefresh() {
        coroutine.launch {
            val call = ServiceLocator.createPlatformService(LoginService::class.java).getImageCaptcha(ImageCaptchaAction().apply {
                setMobile(this@ChangeMobilePresenterImpl.mobile)
            })
            val result = call.awaitHiResponseWithCallback(this@ChangeMobilePresenterImpl)
            if (result.isSuccess) {
                view.hideLoading()
                val captchaView = captchaView
                if (captchaView != null) {
                    captchaView.onCaptchaClear()
                    captchaView.onCaptchaImage(result.data.imageCaptcha)
                }
            }
        }
    }

    /**
     * Sends one tracking click whose result holds the success or failure text; the rebind calls it
     * once for each answer.
     */
    private fun reportRebindResult(success:Boolean){
        val result = if (success) "成功" else "失败"
        val clickParams = HashMap<String, String>()
        clickParams["result"] = result
        UbtUtil.addClickBtn("user_loginchange", "user_accountretrieval_rebind", "usr", clickParams)
    }
}
