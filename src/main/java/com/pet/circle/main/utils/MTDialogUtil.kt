/*
 * Builds and shows two-button confirmation dialogs through the HMUIDialogHelper builders:
 * showDialog04 sets only a title, while showDialog02 also sets a message body. Each function
 * returns silently when context is null. Otherwise it wraps each label and listener in a
 * DialogContentProvider with auto-dismiss on, and adds the left button before the right one.
 */
package com.pet.circle.main.utils

import android.content.Context
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.util.NoDoubleClickListener

fun showDialog04(context: Context?, title: String, leftText: String, listener: NoDoubleClickListener?, rightText: String, rightListener: NoDoubleClickListener?) {
    if (context == null) return

    // The left button uses type 1 and the right button type 0; either listener may be null and is
    // passed on unchanged.
    val left = IDialogContentProvider.DialogContentProvider().apply {
        setType(1)
        setAutoDismiss(true)
        setText(leftText)
        setOnClickListener(listener)
    }

    val right = IDialogContentProvider.DialogContentProvider().apply {
        setType(0)
        setAutoDismiss(true)
        setText(rightText)
        setOnClickListener(rightListener)
    }
    HMUIDialogHelper.Builder04(context).setTitle(title)
            .addButton(left)
            .addButton(right).build().run {
                show()
            }

}

fun showDialog02(context: Context?,
                 title: String,
                 content: String,
                 leftText: String,
                 listener: NoDoubleClickListener?,
                 rightText: String,
                 rightListener: NoDoubleClickListener?) {
    if (context == null) return

    val left = IDialogContentProvider.DialogContentProvider().apply {
        setType(1)
        setAutoDismiss(true)
        setText(leftText)
        setOnClickListener(listener)
    }

    val right = IDialogContentProvider.DialogContentProvider().apply {
        setType(0)
        setAutoDismiss(true)
        setText(rightText)
        setOnClickListener(rightListener)
    }
    // Unlike Builder04, this builder also receives content as the dialog message before the
    // buttons are added.
    HMUIDialogHelper.Builder02(context).setTitle(title)
            .setMessage(content)
            .addButton(left)
            .addButton(right).build().run {
                show()
            }
}
