package com.cytavel.userbundle.business.login.voicecode

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The voice-code screen: the code is said on a call to the mobile; login (or bind) with it.
 */
interface VoiceCodePresenter : BasePresenter {

    fun sendVoiceCode()

    fun loginByMode(verCode: String?, password: String?, inviteCode: String?, loginMode: Int)

    fun openCaptchaHelpPage()

    fun loginByVerCode(verCode: String?)

    interface View : BaseView, ErrorMessageView, LoadingView, LoadingMessageView, MessageView {
        fun startCountDown()

        /** The code was refused: clear what was typed. */
        fun onCaptchaFailed()
    }
}
