package com.cytavel.userbundle.business.changemobile.bindmobile

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * Binds the new mobile of an account whose old one is out of use, or keeps the old one.
 */
interface INewChangeBindMobile : BasePresenter {

    fun bindMobileForOffLine(mobile: String, authMobile: String, aliMobile: String, userIdEncrypt: String, rebindMobile: String, isNeedCheckZmFree: Boolean)

    fun cancelRebindNotice(mobile: String, authMobile: String, userIdEncrypt: String, rebindMobile: String)
}
