/*
 * Binds a Dialog to the pet dialog manager: showSuccess shows it, dismissDialog dismisses it,
 * showFail does nothing, and the item argument is never read.
 */
package com.hello.pet.livefeed

import android.app.Dialog
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem

internal class PetDialogVisibilityCallback(private val dialog: Dialog) : PetDialogCallBack {
    override fun showSuccess(petDialogItem: PetDialogItem) {
        dialog.show()
    }

    override fun showFail(petDialogItem: PetDialogItem) {}

    override fun dismissDialog(item: PetDialogItem?) {
        dialog.dismiss()
    }
}
