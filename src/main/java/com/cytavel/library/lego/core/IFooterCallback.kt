package com.cytavel.library.lego.core

import android.view.View

/**
 * A footer holder that wants to know when its view is created and bound.
 */
interface IFooterCallback {
    fun onCreateFooter(view: View)

    fun onBindFooter(view: View)
}
