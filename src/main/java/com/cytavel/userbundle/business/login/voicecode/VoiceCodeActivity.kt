/*
 * start passes the mobile and the source number as extras. init reads them and wires the code
 * input and the two taps to a VoiceCodeLoginPresenter, which drives the screen back through the
 * View callbacks below. A full code goes to loginByMode with the saved source number, and the
 * resend label counts down on its own timer, which onDestroy cancels.
 */
package com.cytavel.userbundle.business.login.voicecode

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.view.InputEditTextGroup
import com.cytavel.userbundle.utils.AccountStatusUtils
import com.hello.pet.R

/**
 * The voice-code screen: a call says the code to the mobile; it logs in, or binds the mobile (from
 * 1 or 2). The call may be asked for again after 60 seconds.
 */
class VoiceCodeActivity : BaseActivity(), VoiceCodePresenter.View, ILoginCheck.View, IChangeBindMobile.View,
    IInputEditTextGroupPresenter.OnInputFinishedListener {

    companion object {
        @JvmStatic
        fun start(context: Context, mobile: String?, from: Int) {
            context.startActivity(Intent(context, VoiceCodeActivity::class.java).putExtra("mobile", mobile).putExtra("from", from))
        }
    }

    private lateinit var presenter: VoiceCodePresenter
    private lateinit var codeInput: InputEditTextGroup
    private lateinit var resendView: TextView
    private var timer: CountDownTimer? = null
    private var from = 0

    override fun getContentView(): Int = R.layout.user_activity_voice_code

    override fun init() {
        val mobile = intent.getStringExtra("mobile")
        // A missing extra reads as 0, which is neither of the binding sources 1 and 2.
        from = intent.getIntExtra("from", 0)
        findViewById<TextView>(R.id.tv_mobile).text = AccountStatusUtils.formatPhone(mobile)
        codeInput = findViewById(R.id.input_code)
        codeInput.setOnInputFinishedListener(this)
        resendView = findViewById(R.id.tv_resend)
        // The click lambdas read presenter only when tapped, after the assignment below, so the
        // lateinit is set by then.
        resendView.setOnClickListener { presenter.sendVoiceCode() }
        findViewById<TextView>(R.id.tv_code_not_received).setOnClickListener { presenter.openCaptchaHelpPage() }
        presenter = VoiceCodeLoginPresenter(this, this, mobile, from)
        setPresenter(presenter)
    }

    override fun onInputFinished(content: String) {
        // Only the code and the source number are passed; the other two arguments are null here.
        presenter.loginByMode(content, null, null, from)
    }

    override fun startCountDown() {
        timer?.cancel()
        resendView.isEnabled = false
        timer = object : CountDownTimer(60_000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Uses the same round-up as MobileCodeView, so 59,400 ms shows 60.
                resendView.text = getString(R.string.count_dowm, ((millisUntilFinished + 999) / 1000).toString())
            }

            override fun onFinish() {
                // The resend label is always enabled again when the count ends.
                resendView.isEnabled = true
                resendView.setText(R.string.resend)
            }
        }.start()
    }

    override fun onCaptchaFailed() {
        // Emptying the box lets the next full code report again.
        codeInput.clearInputString()
    }

    override fun onDestroy() {
        // The timer is cancelled before super, so no tick writes to the label of a destroyed
        // screen.
        timer?.cancel()
        super.onDestroy()
    }
}
