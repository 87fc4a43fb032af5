/*
 * Wraps the protocol dialog as a priority task, so the dialog manager decides when it appears;
 * when withLaunchHome is set, showing it also opens home on the travel tab, clearing activities
 * above.
 */
package com.cytavel.userbundle.remote.service.protocol

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.AlertDialog2

class ProtocolDialogTask(private val dialog: AlertDialog2, private val withLaunchHome: Boolean, private val activity: Activity) : PriorityDialogTask() {
    override fun show() {
        dialog.show()
        if (withLaunchHome) {
            HelloRouter.buildPathRequest(activity, "/app/home").setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("bottomTab", "travel").start()
        }
    }

    override fun cancel() {}

    override fun dismiss() {
        dialog.dismiss()
    }
}
