package com.cytavel.allpay.base.presenter.common

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView

/**
 * The view of a pay presenter, which shows its errors.
 */
interface AllPayErrorMessageView : ErrorMessageView
