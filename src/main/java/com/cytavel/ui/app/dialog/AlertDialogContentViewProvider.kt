/*
 * Builds a dialog whose middle area is a view supplied by the caller. The Builder stores that view
 * in ContentAlertParams, and build() hands the same params object to a new provider inside
 * AlertDialog2. createContentView later reads the view back through contentParams and wraps it in
 * a vertical LinearLayout.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * 可自定义中间视图的布局
 *
 */
open class AlertDialogContentViewProvider : BaseTopicAndButtonAlertDialogProvider() {
    class ContentAlertParams : BaseTopicAndButtonAlertDialogProvider.BaseDialogParams() {
        var contentView: View? = null
    }

    override fun createContentView(context: Context): View? {
        return LinearLayout(context).apply {
            this.orientation = LinearLayout.VERTICAL
            // The supplied view fills the width and keeps its own height. It is added as is, so it
            // must not already have a parent.
            this.addView(contentParams.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private val contentParams: ContentAlertParams
        get() = alertParams as ContentAlertParams

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setStyle(0)
        }

        override fun createParams(): BaseTopicAndButtonAlertDialogProvider.BaseDialogParams {
            return ContentAlertParams()
        }

        fun setContentView(contentView: View): Builder {
            (alertParams as ContentAlertParams).contentView = contentView
            return this
        }

        override fun build(): AlertDialog2 {
            return AlertDialog2(
                getContext(),
                AlertDialogContentViewProvider().also {
                    it.alertParams = alertParams
                }
            )
        }
    }
}
