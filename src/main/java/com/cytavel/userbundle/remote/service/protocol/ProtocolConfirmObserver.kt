/*
 * After the server accepts a protocol confirmation, dismisses the protocol dialog, but only if the
 * activity is still alive and the dialog is still showing.
 */
package com.cytavel.userbundle.remote.service.protocol

import android.app.Activity
import android.app.Dialog
import com.cytavel.networking.http.core.callback.ApiObserver

class ProtocolConfirmObserver(private val activity: Activity, private val dialog: Dialog) : ApiObserver<Any>() {
    override fun onApiSuccess(t: Any?) {
        super.onApiSuccess(t)
        if (!activity.isDestroyed && !activity.isFinishing && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
