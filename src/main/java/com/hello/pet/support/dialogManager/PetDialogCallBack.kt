/*
 * Reports a dialog item's outcome: shown, failed to show, or dismissed, where the item may be
 * null.
 */
package com.hello.pet.support.dialogManager

interface PetDialogCallBack {
    fun showSuccess(dialogItem: PetDialogItem)
    fun showFail(dialogItem: PetDialogItem)
    fun dismissDialog(dialogItem: PetDialogItem?)
}
