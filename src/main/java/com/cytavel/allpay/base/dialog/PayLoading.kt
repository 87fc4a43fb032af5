package com.cytavel.allpay.base.dialog

import android.content.Context
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * The pay flows' loading spinner, with an optional line of text. Showing again replaces the
 * dialog that is up.
 */
class PayLoading(private val context: Context) {

    private var dialog: HMUILoadingDialog? = null

    /** Whether back closes the dialog shown by [show]. */
    var isCancelable: Boolean = true

    fun show() {
        show(null, isCancelable)
    }

    fun show(cancelable: Boolean) {
        show(null, cancelable)
    }

    fun show(text: String?, cancelable: Boolean) {
        dismiss()
        dialog = HMUILoadingDialog(context, text).apply {
            setCancelable(cancelable)
            show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    fun cancel() {
        dialog?.cancel()
        dialog = null
    }
}
