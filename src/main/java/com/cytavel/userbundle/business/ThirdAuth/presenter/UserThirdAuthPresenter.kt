package com.cytavel.userbundle.business.ThirdAuth.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * Granting a third-party platform the authorisation it asked for.
 */
interface UserThirdAuthPresenter : BasePresenter {

    fun startAuth(platform: Int)

    fun openRedirectUrl(redirectUrl: String)
}
