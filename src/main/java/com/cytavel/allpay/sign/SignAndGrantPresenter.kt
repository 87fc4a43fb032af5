package com.cytavel.allpay.sign

/**
 * Takes what a sign-and-grant page was opened with.
 */
interface SignAndGrantPresenter {

    fun handleAggregateData(aggregateData: String)

    fun handleSignUri(signUri: String)

    fun handleSignStr(signStr: String)

    interface View {
        fun finish()
    }
}
