package com.hello.pet.support.widget

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment

/**
 * Base of the pet pages' dialog fragments: tells one listener when the dialog has gone.
 */
open class BaseDialogFragment : DialogFragment() {

    private var onDismissListener: (() -> Unit)? = null

    /** Whether the dialog is on screen. */
    val isShowing: Boolean
        get() = dialog?.isShowing == true

    /** Called each time the dialog is dismissed; replaces the listener set before. */
    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }
}
