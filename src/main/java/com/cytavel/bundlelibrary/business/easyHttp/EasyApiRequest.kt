package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.BaseApiModel

/**
 * A request that builds its own command; the presenter hears failures and cancels.
 */
abstract class EasyApiRequest<RESULT : Any> : BaseApiModel() {
    protected var config: RequestConfig<RESULT>? = null

    fun bindConfig(config: RequestConfig<RESULT>) {
        this.config = config
    }

    abstract fun buildCommand(context: Context, presenter: AbstractPresenter?): EasyCommand
}
