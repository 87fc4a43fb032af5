/*
 * Turns a notification into a dialog, or null when nothing matches. Only code "6501" with
 * modalName "find_tab_medal" is handled: it needs a non-empty "layImage" value in modalDetailData
 * and a registered Activity, and then yields a GuideDialog.
 */
package com.cytavel.popup.dialog.tcp

import android.app.Dialog
import com.cytavel.popup.dialog.guideddialog.GuideDialog

object TcpDialogFactory {
    @Suppress("RedundantNullableReturnType")
    fun createDialog(code: String?, data: TcpData?, registerInfo: RegisterInfo?): Dialog? {
        var dialog: Dialog? = null
        if ("6501" == code) {
            data?.let {
                if (it.modalName == "find_tab_medal") {
                    // Stays null when modalDetailData is null; a missing key becomes "", and both
                    // fail the check below.
                    val layImage = it.modalDetailData?.let { data ->
                        (data["layImage"] ?: "").toString()
                    }
                    val context = registerInfo?.context
                    if (!layImage.isNullOrEmpty() && context != null) {
                        dialog = GuideDialog(context, layImage)
                    }
                }
            }

        }
        return dialog
    }
}
