/*
 * SMS-code screen shared by several flows, which the int "from" extra tells apart. It reads the
 * mobile and the from-code, builds VerificationCodePresenterImpl with them, and wires the resend,
 * voice-code and not-received taps to the presenter. When the input group reports it is finished,
 * the code goes to the presenter with the encrypted uid and both mobiles taken from the extras.
 * The resend button stays locked by a 60-second CountDownTimer that init starts and the presenter
 * can restart or stop.
 */
package com.cytavel.userbundle.business.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenter
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenterImpl
import com.cytavel.userbundle.business.login.view.InputEditTextGroup
import com.cytavel.userbundle.utils.AccountStatusUtils
import com.hello.pet.R

/**
 * The SMS-code screen: the code sent to the mobile logs in, or binds the mobile (from 1, 2, 4, 5);
 * the code may be sent again after 60 seconds, or by voice.
 */
class VerificationCodeActivity : BaseActivity(), VerificationCodePresenter.View, ILoginCheck.View,
    IChangeBindMobile.View, ICaptcha.View, IInputEditTextGroupPresenter.OnInputFinishedListener {

    companion object {
        const val EXTRA_MOBILE = "mobile"
        const val EXTRA_FROM = "from"
        const val EXTRA_ENCRYPT_UID = "encryptUid"
        const val EXTRA_HELLO_MOBILE = "helloMobile"
        const val EXTRA_ALI_MOBILE = "aliMobile"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, mobile: String?, from: Int, extras: Bundle? = null) {
            val intent = Intent(context, VerificationCodeActivity::class.java)
                .putExtra(EXTRA_MOBILE, mobile)
                .putExtra(EXTRA_FROM, from)
            extras?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }

    private lateinit var presenter: VerificationCodePresenter
    private lateinit var codeInput: InputEditTextGroup
    private lateinit var resendView: TextView
    private var timer: CountDownTimer? = null
    private var from = 0

    override fun getContentView(): Int = R.layout.user_activity_verification_code

    override fun init() {
        // A missing mobile becomes an empty string, so neither the presenter nor formatPhone gets
        // null; a missing from-code becomes 0.
        val mobile = intent.getStringExtra(EXTRA_MOBILE).orEmpty()
        from = intent.getIntExtra(EXTRA_FROM, 0)
        presenter = VerificationCodePresenterImpl(this, this, mobile, from)
        setPresenter(presenter)
        findViewById<TextView>(R.id.tv_mobile).text = AccountStatusUtils.formatPhone(mobile)
        codeInput = findViewById(R.id.input_code)
        codeInput.setOnInputFinishedListener(this)
        resendView = findViewById(R.id.tv_resend)
        resendView.setOnClickListener { presenter.resendVerificationCode() }
        findViewById<TextView>(R.id.tv_voice_code).setOnClickListener { presenter.sendVoiceCode() }
        findViewById<TextView>(R.id.tv_code_not_received).setOnClickListener { presenter.codeNotReceived() }
        startCountDown()
    }

    override fun onInputFinished(content: String) {
        // Extras are read again on each finished input; absent ones go to the presenter as empty
        // strings.
        presenter.onCodeInputFinished(content, intent.getStringExtra(EXTRA_ENCRYPT_UID).orEmpty(),
            intent.getStringExtra(EXTRA_HELLO_MOBILE).orEmpty(), intent.getStringExtra(EXTRA_ALI_MOBILE).orEmpty(), from)
    }

    override fun clearCodeInput() {
        codeInput.clearInputString()
    }

    /** The code may be sent again once 60 seconds passed. */
    override fun startCountDown() {
        // Cancel any running timer first, so two timers never write into the same label.
        timer?.cancel()
        resendView.isEnabled = false
        timer = object : CountDownTimer(60_000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Adding 999 rounds the remaining time up: 59001 ms shows 60 and 1000 ms shows 1.
                resendView.text = getString(R.string.count_dowm, ((millisUntilFinished + 999) / 1000).toString())
            }

            override fun onFinish() {
                stopCountDown()
            }
        }.start()
    }

    override fun stopCountDown() {
        // Nulling the field leaves startCountDown and onDestroy nothing to cancel.
        timer?.cancel()
        timer = null
        resendView.isEnabled = true
        resendView.setText(R.string.resend)
    }

    override fun onDestroy() {
        // Cancel before teardown, so onTick does not touch the views after the screen is gone.
        timer?.cancel()
        super.onDestroy()
    }
}
