/*
 * Contract between the one-tap login page and its presenter. The page forwards clicks, protocol
 * checkbox changes, detach and state restore, and the presenter drives the page back through View.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

/**
 * The carriers' one-tap login page.
 */
interface QuickLoginPresenter : BasePresenter {

    /**
     * The parameter is a nullable Context, so implementations must accept null.
     */
    fun setLoginCallback(loginCallback: Context?)

    fun onOneLoginClick(phoneNum: String?, autoProtocolText: String?)

    fun switchLoginStrategy()

    fun onCancel()

    fun onSwitchAccount()

    fun onDetach()

    fun onPlatformLogin(platformType: String)

    fun onShowProtocol()

    fun getPlatformProtocolText(platformType: String): String

    fun onProtocolCheckChanged()

    fun onExitClick()

    fun onRestoreState(bundle: Bundle)

    fun onLoginProblemsClick()

    /**
     * Unlike the other View contracts in this package, these methods have no default body, so
     * every page must implement all three.
     */
    interface View : ILoginCheck.View, MessageView {
        fun refreshProtocolCheckBox(resID: Int)

        fun setLoginBtnEnable(isEnable: Boolean)

        fun showLoginProblemListPop(loginProblems: MutableList<ProblemInfo>)
    }
}
