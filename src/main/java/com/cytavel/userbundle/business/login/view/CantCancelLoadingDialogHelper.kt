/*
 * Builds a loading dialog that can't be cancelled and shows or hides it. Both steps are skipped
 * when the dialog is null or its Activity is finishing or destroyed.
 */
package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.content.Context
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * The loading dialog of a login step, which neither back nor a touch outside closes.
 */
object CantCancelLoadingDialogHelper {

    @JvmStatic
    fun getLoadingDialog(context: Context): HMUILoadingDialog =
        HMUILoadingDialog.Builder(context).build().apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

    @JvmStatic
    fun showLoading(context: Context, dialog: HMUILoadingDialog?, text: String?) {
        // Showing a dialog on a finishing or destroyed Activity can throw a window-token error. A
        // context that isn't an Activity always passes this check.
        if (dialog == null || isGone(context)) return
        dialog.setMessage(text)
        // Repeated calls only change the text, because show runs only when the dialog isn't
        // already up.
        if (!dialog.isShowing) dialog.show()
    }

    @JvmStatic
    fun hideLoading(context: Context, dialog: HMUILoadingDialog?) {
        if (dialog == null || isGone(context)) return
        if (dialog.isShowing) dialog.dismiss()
    }

    private fun isGone(context: Context) = (context as? Activity)?.let { it.isFinishing || it.isDestroyed } ?: false
}
