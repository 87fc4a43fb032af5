/*
 * Shows an account-exception dialog with two auto-dismissing buttons, "continue login" and "use
 * new account", and forwards each click to a nullable callback. The callbacks are read at click
 * time, so they can be assigned after the fragment is created.
 */
package com.cytavel.userbundle.business.login.accountexception.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.hello.pet.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

class AccountExceptionDialogFragment : DialogFragment() {

    /** What the two buttons do; set by the presenter that shows the dialog. */
    var onContinueLogin: (() -> Unit)? = null
    /**
     * If this is left null, the click only dismisses the dialog.
     */
    var onUseNewAccount: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a host activity, it falls back to the default DialogFragment dialog, which has
        // none of these buttons.
        return activity?.let {
            HMUIDialogHelper.Builder04(it)
                .setTitle(it.getString(R.string.user_str_account_exception_title))
                .addButton(IDialogContentProvider.DialogContentProvider().apply {
                    setType(1)
                    setText(it.getString(R.string.user_str_account_continue_login_text))
                    setAutoDismiss(true)
                    setOnClickListener { onContinueLogin?.invoke() }
                }).addButton(IDialogContentProvider.DialogContentProvider().apply {
                    setType(0)
                    setText(it.getString(R.string.user_str_account_use_new_account_text))
                    setAutoDismiss(true)
                    setOnClickListener { onUseNewAccount?.invoke() }
                }).build()
        } ?: super.onCreateDialog(savedInstanceState)
    }

    /**
     * executePendingTransactions adds the fragment immediately. Any exception from show or the
     * commit is swallowed, so the dialog may simply not appear, for example when state is already
     * saved.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
            manager.executePendingTransactions()
        } catch (e: Exception) {
            // ignored
        }
    }

    /**
     * Uses a fixed tag, so callers can find the shown instance by that tag.
     */
    fun show(manager: FragmentManager) {
        show(manager, "AccountExceptionDialog")
    }
}
