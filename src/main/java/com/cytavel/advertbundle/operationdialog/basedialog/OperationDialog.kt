package com.cytavel.advertbundle.operationdialog.basedialog

import android.app.Dialog

/**
 * A shown operation dialog of one dialog type.
 */
class OperationDialog(val dialogType: Int, private val actionDialog: Dialog) {
    fun getActionDialog(): Dialog = actionDialog
}
