package com.rentatix.sinan.engine

import android.app.Dialog
import android.content.Context
import android.widget.FrameLayout

/**
 * The view of a template; [show] puts it in a dialog over the page of its context.
 */
abstract class TemplateView(context: Context) : FrameLayout(context) {
    private var dialog: Dialog? = null

    fun show() {
        dialog = Dialog(context).apply {
            setContentView(this@TemplateView)
            show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
