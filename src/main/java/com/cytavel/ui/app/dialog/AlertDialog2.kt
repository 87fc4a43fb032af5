package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.hello.pet.R

/**
 * The alert dialog the builders make. The provider builds its view when the dialog is created, so
 * views can be looked up by tag before it shows.
 */
class AlertDialog2(context: Context, themeResId: Int, provider: ViewProvider) : Dialog(context, themeResId) {

    constructor(context: Context, provider: ViewProvider) : this(context, R.style.HMUI_Dialog, provider)

    /**
     * Builds the whole view of the dialog it is given.
     */
    interface ViewProvider {
        fun createDialogView(dialog: AlertDialog2): View
    }

    private val contentRoot: View = provider.createDialogView(this)

    init {
        // The root carries the dialog, so HMUIDialogHelper finds it from any view inside.
        contentRoot.tag = this
        setContentView(contentRoot, contentRoot.layoutParams)
    }

    fun findViewByTag(tag: String): View? = contentRoot.findViewWithTag(tag)
}
