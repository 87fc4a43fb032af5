package com.cytavel.ui.app.dialog

import android.content.Context
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider1_2_4_X

/**
 * The v2 alert dialog builders by design number.
 */
class HMUIDialogHelperV2 {

    /**
     * Title, text and buttons.
     */
    class Builder01(context: Context) : AlertDialogProvider1_2_4_X.Builder(context) {
        fun setMessage(message: CharSequence?) = apply {
            (alertParams as AlertDialogProvider1_2_4_X.TextParams).setText(message)
        }
    }
}
