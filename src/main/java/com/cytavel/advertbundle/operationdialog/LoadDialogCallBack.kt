/*
 * The result of OperationDialogHost.loadDialog: the shown dialog, or its requested type and the
 * failure reason.
 */
package com.cytavel.advertbundle.operationdialog

import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog

interface LoadDialogCallBack {
    fun onDialogLoaded(dialog: OperationDialog)

    fun onDialogLoadFailed(type: Int, msg: String?)
}
