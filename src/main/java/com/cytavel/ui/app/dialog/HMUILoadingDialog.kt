/*
 * Shows a progress spinner and a white message line in a padded vertical box with the HMUI dialog
 * theme; the Builder only stores the message and creates a new dialog on each build, and
 * setMessage updates the line later.
 */
package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.hello.pet.R

/**
 * A spinner with an optional line of text under it.
 */
class HMUILoadingDialog(context: Context, message: CharSequence?) : Dialog(context, R.style.HMUI_Dialog) {

    /**
     * Assigned inside the init block's apply, so it is set before any setMessage call can run.
     */
    private lateinit var messageView: TextView

    init {
        val padding = context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setBackgroundResource(R.drawable.hmui_toast_bg)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                messageView = this
                text = message
                setTextColor(Color.WHITE)
                // Half of the 20dp padding separates the text from the spinner.
                setPadding(0, padding / 2, 0, 0)
                // Null and empty messages both hide the line with GONE, so it takes no space under
                // the spinner.
                visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
            })
        })
    }

    /** Replaces the text under the spinner; empty hides it. */
    fun setMessage(message: CharSequence?) {
        messageView.text = message
        messageView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    class Builder(private val context: Context) {
        private var message: CharSequence? = null

        fun setMessage(message: CharSequence?): Builder {
            this.message = message
            return this
        }

        fun build(): HMUILoadingDialog = HMUILoadingDialog(context, message)
    }
}
