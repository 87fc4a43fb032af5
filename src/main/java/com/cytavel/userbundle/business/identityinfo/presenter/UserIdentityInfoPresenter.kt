package com.cytavel.userbundle.business.identityinfo.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The real-name page: the account's masked name and ID number.
 */
interface UserIdentityInfoPresenter : BasePresenter {

    interface View : ErrorMessageView, LoadingView {
        fun showUserInfo(realName: String, idCardNum: String)
    }
}
