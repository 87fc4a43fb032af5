package com.pet.circle.main.utils

import android.view.View
import com.cytavel.ui.util.NoDoubleClickListener

/**
 * Runs [block] on a click of this view, dropping clicks that follow the last one too closely.
 */
fun View.setNoDoubleClickListener(block: (View) -> Unit) {
    setOnClickListener(object : NoDoubleClickListener() {
        override fun onNoDoubleClick(view: View) {
            block(view)
        }
    })
}
