/*
 * The two buttons hand raw text straight to their listeners; nothing here checks the mobile or the
 * code. The send button's enabled state has two sources: setSendCodeBtnEnable records the wanted
 * state in sendCodeEnabled, while a running CountDownTimer keeps the button off. stopCountDown
 * applies the recorded state when the count ends.
 */
package com.cytavel.userbundle.business.login.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.pet.R

/**
 * A mobile with its SMS code: type 3 asks for the mobile alone, type 2 also for its code, whose
 * button sends the code and then counts 60 seconds down before it may send again.
 */
class MobileCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnCodeClickListener {
        fun onCodeClick(mobile: String)
    }

    interface OnMobileCodeSubmitListener {
        fun onSubmitClick(data: ViewData)
    }

    /** What was typed. */
    class ViewData(val mobile: String, val code: String)

    private val mobileEdit: EditText
    private val codeEdit: EditText
    private val codeButton: TextView
    private val submitButton: TextView
    private val codeRow: View
    private val callServiceView: View
    private var codeClickListener: OnCodeClickListener? = null
    private var submitListener: OnMobileCodeSubmitListener? = null
    private var timer: CountDownTimer? = null
    private var sendCodeEnabled = true
    private var showType = 3

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.user_view_mobile_code, this, true)
        mobileEdit = findViewById(R.id.mobile_code_mobile_et)
        codeEdit = findViewById(R.id.mobile_code_code_et)
        codeButton = findViewById(R.id.mobile_code_send_tv)
        submitButton = findViewById(R.id.mobile_code_submit_tv)
        codeRow = findViewById(R.id.mobile_code_code_ll)
        callServiceView = findViewById(R.id.mobile_code_call_service_tv)
        codeButton.setOnClickListener { codeClickListener?.onCodeClick(mobileEdit.text.toString()) }
        submitButton.setOnClickListener {
            // Submit always reads the code box, even while its row is hidden. In that case the
            // code is empty, because setShowType clears the box.
            submitListener?.onSubmitClick(ViewData(mobileEdit.text.toString(), codeEdit.text.toString()))
        }
        // This applies the starting type 3, so the code row begins hidden.
        setShowType(showType)
    }

    fun setOnCodeClickListener(listener: OnCodeClickListener) {
        codeClickListener = listener
    }

    fun setOnMobileCodeSubmitListener(listener: OnMobileCodeSubmitListener) {
        submitListener = listener
    }

    fun setCallServiceVisible(visible: Boolean) {
        callServiceView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 3 the mobile alone, 2 the mobile and its code; the typed text is cleared. */
    fun setShowType(type: Int) {
        showType = type
        // Any type other than 2 hides the code row, not just type 3.
        codeRow.visibility = if (type == 2) View.VISIBLE else View.GONE
        mobileEdit.setText("")
        codeEdit.setText("")
    }

    fun getShowType(): Int = showType

    fun setMobileHint(hint: String) {
        mobileEdit.hint = hint
    }

    fun setSubmitDetail(text: String) {
        submitButton.text = text
    }

    fun setMobileShowSoftInput() {
        mobileEdit.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(mobileEdit, 0)
    }

    fun setSendCodeBtnEnable(enabled: Boolean) {
        sendCodeEnabled = enabled
        // While a count runs, the new state is only recorded. stopCountDown applies it later, so a
        // disable made during the count still holds once the count ends.
        if (timer == null) codeButton.isEnabled = enabled
    }

    /** Shows 60s down to 1s on the code button, which sends again once the count ends. */
    fun startCountDown() {
        // Any earlier count is cancelled first, so two timers never write to the button.
        timer?.cancel()
        codeButton.isEnabled = false
        timer = object : CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds the remaining time up to whole seconds: 59,400 ms shows 60 and 1,200 ms
                // shows 2.
                codeButton.text = context.getString(R.string.count_dowm, ((millisUntilFinished + 999) / 1000).toString())
            }

            override fun onFinish() {
                stopCountDown()
            }
        }.start()
    }

    fun stopCountDown() {
        timer?.cancel()
        timer = null
        codeButton.setText(R.string.resend)
        // The button returns to the last state given to setSendCodeBtnEnable, which is true if
        // that method was never called.
        codeButton.isEnabled = sendCodeEnabled
    }

    /** Stops the count; the view is going away. */
    fun close() {
        // Unlike stopCountDown, this leaves the button's text and enabled state as they are. It
        // only ends the timer so it stops touching the view.
        timer?.cancel()
        timer = null
    }

    companion object {
        private const val COUNT_DOWN_MILLIS = 60_000L
    }
}
