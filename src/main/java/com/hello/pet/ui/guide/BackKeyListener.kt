package com.hello.pet.ui.guide

import android.view.KeyEvent
import android.view.View

// Consumes the back key so the guide cannot be closed with it
class BackKeyListener : View.OnKeyListener{
    /**
     * True for both down and up of back; other keys pass through.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
