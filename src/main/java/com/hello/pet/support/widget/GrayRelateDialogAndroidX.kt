/*
 * Builds a one-button alert from three strings that newInstance stores in the fragment's
 * arguments, which survive when the system recreates the fragment. onCreateDialog reads them back
 * under the same keys, and the button closes the dialog through the fragment.
 */
package com.hello.pet.support.widget

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Tells the user that what they sent waits for review: a title, a description and one button that
 * closes it.
 */
class GrayRelateDialogAndroidX : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws when the fragment was made without newInstance and has no
        // arguments.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(KEY_TITLE))
            .setMessage(args.getString(KEY_SUBTITLE))
            .setPositiveButton(args.getString(KEY_BUTTON)) { _, _ -> dismiss() }
            .create()
    }

    companion object {
        /**
         * These keys must match in newInstance and onCreateDialog; if one side changes alone,
         * getString answers null and that text goes missing.
         */
        private const val KEY_TITLE = "title"
        private const val KEY_SUBTITLE = "subTitle"
        private const val KEY_BUTTON = "btnText"

        fun newInstance(title: String, subTitle: String, btnText: String) = GrayRelateDialogAndroidX().apply {
            arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putString(KEY_SUBTITLE, subTitle)
                putString(KEY_BUTTON, btnText)
            }
        }
    }
}
