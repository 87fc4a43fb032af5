package com.cytavel.ui.view

import android.view.View
import com.cytavel.ui.util.NoDoubleClickListener

/**
 * Hands clicks on to [listener], dropping repeated clicks that come too fast.
 */
class HMUINoDoubleOnClickListenerWrapper(private val listener: View.OnClickListener?) : NoDoubleClickListener() {
    override fun onNoDoubleClick(view: View) {
        listener?.onClick(view)
    }
}
