/*
 * Builds the same one-button notice with the platform's DialogFragment and AlertDialog, so the
 * texts travel through the arguments bundle in the same way. The deprecation warnings of these
 * classes are silenced.
 */
package com.hello.pet.support.widget

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

/**
 * The review notice of [GrayRelateDialogAndroidX] for pages on the platform's fragments.
 */
@Suppress("DEPRECATION")
class GrayRelateDialogAppcompat : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Unlike the AndroidX version, this one does not throw when arguments are missing; each
        // text then comes out null.
        val args = arguments
        return AlertDialog.Builder(activity)
            .setTitle(args?.getString(KEY_TITLE))
            .setMessage(args?.getString(KEY_SUBTITLE))
            .setPositiveButton(args?.getString(KEY_BUTTON)) { _, _ -> dismiss() }
            .create()
    }

    companion object {
        /**
         * These are the same key strings as in GrayRelateDialogAndroidX, written by newInstance
         * below.
         */
        private const val KEY_TITLE = "title"
        private const val KEY_SUBTITLE = "subTitle"
        private const val KEY_BUTTON = "btnText"

        fun newInstance(title: String, subTitle: String, btnText: String) = GrayRelateDialogAppcompat().apply {
            arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putString(KEY_SUBTITLE, subTitle)
                putString(KEY_BUTTON, btnText)
            }
        }
    }
}
