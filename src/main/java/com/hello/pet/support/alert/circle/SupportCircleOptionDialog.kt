package com.hello.pet.support.alert.circle

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * The options of one's own circle post: delete it (after [deleteClick]) or cancel.
 */
class SupportCircleOptionDialog : DialogFragment() {

    var deleteClick: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setItems(arrayOf("删除", "取消")) { _, which ->
                if (which == 0) {
                    deleteClick?.invoke()
                }
                dismiss()
            }
            .create()
    }
}
