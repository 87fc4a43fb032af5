/*
 * Contract for moving a held login to a new mobile. The presenter reads its extras, sends an SMS
 * code and counts down, then verifies the code and rebinds. The View receives the countdown text
 * and a call when the countdown stops.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.check.ILoginCheck

/**
 * Moving a held login to a new mobile after identity verification.
 */
interface LoginChangeMobilePresenter : BasePresenter {

    fun readIntentExtras(intent: Intent)

    fun requestSmsCode(mobile: String?)

    fun getCountdown(): Int

    fun verifyAndRebind(phone: String?, code: String?)

    interface View : ILoginCheck.View, MessageView {
        fun showCountdownText(text: String)

        fun onCountdownStopped()
    }
}
