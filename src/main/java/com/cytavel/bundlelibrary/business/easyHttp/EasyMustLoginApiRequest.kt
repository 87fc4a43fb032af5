package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter
import com.cytavel.networking.http.core.BaseApiModel

/**
 * A request that needs a logged-in user; the presenter leads to the login page when it fails.
 */
abstract class EasyMustLoginApiRequest<RESULT : Any> : BaseApiModel() {
    protected var config: RequestConfig<RESULT>? = null

    fun bindConfig(config: RequestConfig<RESULT>) {
        this.config = config
    }

    abstract fun buildMustLoginCommand(context: Context, presenter: LoginRedirectPresenter?): EasyCommand
}
