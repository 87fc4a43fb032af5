package com.pet.virtual.main.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView

/**
 * The search results' presenter: sends the user to sign in when a request needs it.
 */
interface SearchResultPresenter {
    interface View : ErrorMessageView
}
