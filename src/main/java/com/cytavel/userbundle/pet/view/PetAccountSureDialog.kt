/*
 * Builds a two-button dialog showing the masked mobile and reports the chosen button to the
 * callback. Each button closes the dialog itself, and the callback is read when a button is
 * clicked.
 */
package com.cytavel.userbundle.pet.view

import android.content.Context
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.utils.AccountStatusUtils
import com.hello.pet.R

/**
 * The mobile that logged in had an earlier account: the user goes back to it (type 1) or keeps the
 * new one (type 0).
 */
class PetAccountSureDialog(private val context: Context, private val loginInfo: LoginInfo) {

    interface ClickCallBack {
        fun onClickBtn(type: Int)
    }

    /**
     * Null until setCallBack runs; a click then only closes the dialog. Setting it after
     * showDialog still takes effect.
     */
    private var callBack: ClickCallBack? = null

    fun setCallBack(callBack: ClickCallBack) {
        this.callBack = callBack
    }

    fun showDialog() {
        HMUIDialogHelper.Builder04(context)
            .setTitle(context.getString(R.string.user_str_history_account_title))
            .setMessage(context.getString(R.string.user_str_history_account_content, AccountStatusUtils.maskMobile(loginInfo.mobile)))
            .addButton(button(R.string.user_str_history_account_keep_new, 1, 0))
            .addButton(button(R.string.user_str_history_account_use_old, 0, 1))
            .build()
            .apply {
                // Back can't close the dialog, so it ends only through one of the two buttons.
                setCancelable(false)
                show()
            }
    }

    /**
     * style goes to setType and type goes to the callback. For example, the keep-new button passes
     * style 1 and reports type 0.
     */
    private fun button(text: Int, style: Int, type: Int) = IDialogContentProvider.DialogContentProvider().apply {
        setText(context.getString(text))
        setType(style)
        setAutoDismiss(true)
        setOnClickListener { callBack?.onClickBtn(type) }
    }
}
