package com.hello.pet.livefeed.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity

/**
 * A dialog shown in the middle of the screen in the given theme.
 */
class PetCenterDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
    }
}
