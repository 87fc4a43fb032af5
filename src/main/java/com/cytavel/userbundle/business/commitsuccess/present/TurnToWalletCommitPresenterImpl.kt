/*
 * Records a platform page view with a fixed label as soon as the presenter is built, and keeps the
 * given view in a public property. All other behaviour comes from LoginRedirectPresenter.
 */
package com.cytavel.userbundle.business.commitsuccess.present

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil

class TurnToWalletCommitPresenterImpl(context: Context, mView: TruntoWalletCommitPresenter.View)
    : LoginRedirectPresenter(context, mView),TruntoWalletCommitPresenter {

    var view: TruntoWalletCommitPresenter.View = mView

    init {

        UbtUtil.addPlatformPageView("APP_红包转余额成功页", null)
    }
}
