/*
 * Host-supplied provider of views for a named scene, plus a channel for passing event messages to
 * them.
 */
package com.cytavel.allpay.init

import android.content.Context
import android.view.View

interface ICrossViewHolder {

    fun getCrossView(context: Context, sceneName: String, param: Map<String, Any>? = null): View

    fun dispatchEvent(message: String)

    companion object {

        const val PAY_SUCCESS_KEY = "p_pay_success"
    }
}
