package com.cytavel.taskcenter.ext

import android.view.View
import android.view.ViewGroup

/**
 * Takes view out of the parent it still has, so that it can be added elsewhere.
 */
fun removeFromParent(view: View) {
    (view.parent as? ViewGroup)?.removeView(view)
}

object ViewExt {
    /**
     * Readies a task's media view for a dialog: out of any old parent, filling the width.
     */
    fun prepareMediaView(view: View) {
        removeFromParent(view)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
