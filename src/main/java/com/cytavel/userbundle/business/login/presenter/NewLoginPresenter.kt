package com.cytavel.userbundle.business.login.presenter

import android.content.Intent
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/**
 * The login screen: which login page shows, Alipay login, and leaving the screen.
 */
interface NewLoginPresenter : BasePresenter {

    fun parseIntent(intent: Intent)

    fun loginWithAlipay()

    fun setLoginStrategy(loginStrategy: LoginStrategy)

    fun switchLoginStrategy(curLoginStrategyMode: LoginStrategy)

    fun cancelLogin()

    fun exitLogin()

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        /** Shows the login page of the fragment class and answers it. */
        fun createFragment(clazz: Class<out Fragment>): Fragment
    }
}
