/*
 * Shows a dialog that cannot be cancelled, with the system OK and Cancel labels. Each button
 * dismisses the dialog and then calls one callback method, so the caller hears the user's choice
 * once.
 */
package com.cytavel.bundlelibrary.permission

import android.app.AlertDialog
import android.content.Context

/**
 * The prompt shown before the system asks for permissions: why they are needed.
 */
object PermissionGrantPopHelper {

    fun show(context: Context, title: String, content: String, callback: OnPermissionPopCallback) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the callback runs.
                callback.onPopConfirmed()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                callback.onPopCancelled()
            }
            .setCancelable(false)
            .show()
    }

    interface OnPermissionPopCallback {
        fun onPopConfirmed()

        fun onPopCancelled()
    }
}
