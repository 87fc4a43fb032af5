/*
 * Shows a bottom-anchored dialog with two actions and reports the user's choice to a string
 * callback. show stores the callback and builds the dialog only while the host activity is alive;
 * the context must be an Activity because show casts it. Each action sends its name, dismisses the
 * dialog and clears the held reference. The dismiss listener then sends "dismiss".
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.hello.pet.R
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent

class PetLiveBottomMoreDialog(val context: Context) {
    private var mDialog: AppCompatDialog? = null
    /**
     * Replaced on every show; receives "enterhouse", "share" or "dismiss".
     */
    private var onActionCallback: ((String) -> Unit)? = null

    fun show(callback: (String) -> Unit) {
        if (context == null) {
            return
        }

        if (!(context as Activity).isFinishing && !context.isDestroyed) {
            onActionCallback = callback
            createDialog()
        }
    }

    fun dismiss() {
        mDialog?.let {
            it.dismiss()
        }
    }

    private fun createDialog() {
        // While a dialog is held, show only swaps the callback and builds nothing new.
        if (mDialog != null) {
            return
        }

        mDialog = AppCompatDialog(context, R.style.payDialog)

        mDialog?.setCancelable(true)
        mDialog?.setCanceledOnTouchOutside(true)
        mDialog?.setContentView(R.layout.pet_live_more_dialog_layout)

        val window = mDialog?.window!!
        // No padding and no dim; the window spans the full width and is as tall as its content.
        window.decorView.setPadding(0, 0, 0, 0)
        window.setDimAmount(0.0f)
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.decorView.findViewById<View?>(R.id.ll_enter_cat_house)?.setOnClickListener{
            onEnterHouseClick(it)
        }
        window.decorView.findViewById<View?>(R.id.ll_share_earn_money)?.setOnClickListener{
            onShareClick(it)
        }
        mDialog?.setOnDismissListener {
            onDialogDismiss(it)
        }
        mDialog?.show()


        // Records an exposure event each time a new dialog is built and shown.
        ExposeEvent("miaowa","miaowa_homepage","miaowa_app_homepage_more_window_show","miaowa_app_homepage_more_window_show", 1) .let { UbtTracker.getInstance().track(it) }
    }

    private fun onEnterHouseClick(view: View)  {
        onActionCallback?.invoke("enterhouse")

        mDialog?.dismiss()
        mDialog = null

    }

    private fun onShareClick(view: View) {
        onActionCallback?.invoke("share")
        mDialog?.dismiss()
        mDialog = null

    }

    private fun onDialogDismiss(di: DialogInterface ) {
        // Identity check: only the dialog still held clears the field, so a stale dismissal leaves
        // a newer dialog in place.
        if (mDialog === di) {
            mDialog = null
        }
        // Fires on every dismissal, including after a button action, so callers see "dismiss"
        // after "enterhouse" or "share".
        onActionCallback?.invoke("dismiss")

    }
}
