/*
 * Presenter for a sign-and-grant screen that ignores aggregate data and sign URIs, and on
 * receiving a sign string stores it through SignStringStore and then closes the view.
 */
package com.cytavel.allpay.sign

import android.content.Context

import com.cytavel.allpay.base.PayAbstractPresenter
import com.cytavel.allpay.base.presenter.common.AllPayErrorMessageView

class SignAndGrantPresenterImpl(context: Context, view: SignAndGrantPresenter.View) : PayAbstractPresenter(context, view as AllPayErrorMessageView), SignAndGrantPresenter {

    /**
     * Kept under the View type because the superclass receives the same object only as an
     * AllPayErrorMessageView; the constructor's cast throws if the view does not implement that
     * interface.
     */
    protected var view: SignAndGrantPresenter.View = view

    override fun handleAggregateData(aggregateData: String) {}

    override fun handleSignUri(signUri: String) {}

    override fun handleSignStr(signStr: String) {
        SignStringStore.saveSignStr(context, signStr)
        view.finish()
    }
}
