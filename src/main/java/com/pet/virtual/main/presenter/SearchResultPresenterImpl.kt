/*
 * Search result presenter with no members of its own, wiring context and view into
 * LoginRedirectPresenter.
 */
package com.pet.virtual.main.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter

class SearchResultPresenterImpl(context: Context, var view: SearchResultPresenter.View) : LoginRedirectPresenter(context, view) , SearchResultPresenter
