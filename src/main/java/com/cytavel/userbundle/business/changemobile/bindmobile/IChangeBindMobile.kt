/*
 * Declares the presenter that binds a new mobile or checks the old one. Its View must implement
 * ILoginCheckZmFree.View as well as the base, error, loading and message views.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.check.zmfree.ILoginCheckZmFree

/**
 * Binds a new mobile with its code, or confirms the old one.
 */
interface IChangeBindMobile : BasePresenter {

    /**
     * Mobile and code may be null, so implementations must handle that.
     */
    fun bindMobile(mobile: String?, code: String?, isNeedCheckZmFree: Boolean)

    fun verifyOldMobile(mobile: String?, code: String?)

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView, ILoginCheckZmFree.View
}
