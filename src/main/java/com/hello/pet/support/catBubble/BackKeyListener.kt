/*
 * Consumes every back key event on the view it is attached to and leaves all other keys unhandled.
 */
package com.hello.pet.support.catBubble

import android.view.KeyEvent
import android.view.View

class BackKeyListener : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回 true 代表拦截返回键
            return true
        }
        return false
    }
}
