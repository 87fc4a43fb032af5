/*
 * The Builder gathers strings, resolving resource ids at once through context.getString, and build
 * wraps the builder. Each showDialog call creates and shows a new AlertDialog that cannot be
 * cancelled. The user must therefore pick one of the two buttons, whose listeners the caller
 * supplies.
 */
package com.cytavel.bundlelibrary.permission

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Tells why a permission is needed and offers the way to the app's settings.
 */
class AppSettingsDialog private constructor(private val builder: Builder) {

    /** Shows the dialog; the positive button goes on to the settings, the negative one declines. */
    fun showDialog(positive: DialogInterface.OnClickListener, negative: DialogInterface.OnClickListener): AlertDialog {
        // The dialog is already showing when it is returned; with setCancelable(false) neither the
        // back key nor an outside touch closes it.
        return AlertDialog.Builder(builder.context)
            .setTitle(builder.title)
            .setMessage(builder.rationale)
            .setPositiveButton(builder.positiveButton, positive)
            .setNegativeButton(builder.negativeButton, negative)
            .setCancelable(false)
            .show()
    }

    class Builder(val context: Context) {
        internal var rationale: String? = null
        internal var title: String? = null
        internal var positiveButton: String? = null
        internal var negativeButton: String? = null

        fun setRationale(rationale: String) = apply { this.rationale = rationale }

        fun setTitle(title: String) = apply { this.title = title }

        /**
         * A resource id is resolved to text right away, so a later setTitle call replaces it.
         */
        fun setTitle(titleRes: Int) = setTitle(context.getString(titleRes))

        fun setPositiveButton(text: String) = apply { positiveButton = text }

        fun setPositiveButton(textRes: Int) = setPositiveButton(context.getString(textRes))

        fun setNegativeButton(text: String) = apply { negativeButton = text }

        fun setNegativeButton(textRes: Int) = setNegativeButton(context.getString(textRes))

        fun build() = AppSettingsDialog(this)
    }
}
