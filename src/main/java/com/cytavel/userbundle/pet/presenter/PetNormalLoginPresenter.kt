package com.cytavel.userbundle.pet.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.captcha.ICaptcha

/**
 * The pet app's mobile login: the agreement, the mobile, then the code.
 */
interface PetNormalLoginPresenter : BasePresenter {

    fun submitPhone(phone: String)

    fun openProtocol(url: String?)

    fun switchAgree()

    interface View : ICaptcha.View, BaseView, LoadingView {
        fun refreshProtocolCheckBox(resID: Int)
    }
}
