package com.cytavel.allpay.base

import android.content.Context
import com.cytavel.allpay.base.presenter.common.AllPayErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter

/**
 * Base of the pay SDK's presenters.
 */
abstract class PayAbstractPresenter(context: Context, view: AllPayErrorMessageView) : AbstractPresenter(context, view)
