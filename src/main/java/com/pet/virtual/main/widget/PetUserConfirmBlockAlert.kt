package com.pet.virtual.main.widget

import android.app.Activity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

/**
 * Asks the user to confirm a relation change with another user: type 1 to stop following them,
 * type 2 to block them. The confirm callback does the change; the caller dismisses the alert when
 * it is done.
 */
class PetUserConfirmBlockAlert(
    private val activity: Activity,
    private val userId: String?,
    private val type: Int,
) {
    private var confirmCallback: (() -> Unit)? = null
    private var dialog: EasyBikeDialog? = null

    fun setConfirmCallback(callback: () -> Unit) {
        confirmCallback = callback
    }

    fun show() {
        if (activity.isFinishing || activity.isDestroyed) return
        val title = if (type == 2) "确定拉黑TA吗？" else "确定不再关注TA吗？"
        val message = if (type == 2) "拉黑后，TA将无法关注你、给你发私信" else "取消关注后，将不再收到TA的动态"
        dialog = EasyBikeDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("确定") { _, _ -> confirmCallback?.invoke() }
            .setNegativeButton("取消") { d, _ -> d.dismiss() }
            .build()
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
