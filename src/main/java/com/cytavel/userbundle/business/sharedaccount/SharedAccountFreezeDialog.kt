package com.cytavel.userbundle.business.sharedaccount

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.hello.pet.R

/**
 * Tells the user that the shared account is frozen; [content] says whether a balance is returned.
 */
class SharedAccountFreezeDialog(context: Context) : Dialog(context) {

    val content: Content

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.user_shared_account_freeze_dialog, null)
        setContentView(view)
        content = Content(view)
        view.findViewById<TextView>(R.id.tv_freeze_confirm).setOnClickListener { dismiss() }
    }

    /**
     * The dialog's text.
     */
    class Content(view: View) {
        private val textView: TextView = view.findViewById(R.id.tv_freeze_content)

        /** With a balance to return (fee) or without. */
        fun setFee(fee: Boolean) {
            textView.setText(if (fee) R.string.user_str_shared_account_freeze_fee else R.string.user_str_shared_account_freeze)
        }
    }
}
