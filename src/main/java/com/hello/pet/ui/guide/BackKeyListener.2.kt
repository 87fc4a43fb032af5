package com.hello.pet.ui.guide

import android.view.KeyEvent
import android.view.View

class BackKeyListener : View.OnKeyListener{
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode){
            // Returning true consumes Back; other keys pass through.
            KeyEvent.KEYCODE_BACK -> {
                return true
            }
        }
        return false
    }
}
