/*
 * Two launch overloads share one flow. A fresh RequestConfig is bound to the request, the caller's
 * init block configures it through RequestBuilder, and then the command is built. If init marked
 * the config interrupted, its interrupt action runs and the command is interrupted before it is
 * returned. The first overload builds a must-login command with a LoginRedirectPresenter, and the
 * second builds a plain command.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter

fun <REQUEST : EasyMustLoginApiRequest<RESULT>, RESULT: Any> launch(
    context: Context,
    request: REQUEST,
    presenter: LoginRedirectPresenter? = null,
    init: RequestBuilder<REQUEST, RESULT>.() -> Unit
): EasyCommand {
    val config = RequestConfig<RESULT>()
    // Binding comes before init, so the request holds the same config that the builder then fills.
    request.bindConfig(config)
    RequestBuilder<REQUEST, RESULT>(request, config).init()
    val command = request.buildMustLoginCommand(context, presenter)
    if (config.isInterrupted()) {
        config.getInterruptAction()?.invoke()
        command.interrupt()
    }
    return command
}

fun <REQUEST : EasyApiRequest<RESULT>, RESULT: Any> launch(
    context: Context,
    request: REQUEST,
    presenter: AbstractPresenter? = null,
    init: RequestBuilder<REQUEST, RESULT>.() -> Unit
): EasyCommand {
    val config = RequestConfig<RESULT>()
    request.bindConfig(config)
    RequestBuilder<REQUEST, RESULT>(request, config).init()
    val command = request.buildCommand(context, presenter)
    if (config.isInterrupted()) {
        config.getInterruptAction()?.invoke()
        command.interrupt()
    }
    return command
}
