package com.pet.virtual.main.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView

/**
 * The search page's presenter: sends the user to sign in when a request needs it.
 */
interface SearchStartPresenter {
    interface View : ErrorMessageView
}
