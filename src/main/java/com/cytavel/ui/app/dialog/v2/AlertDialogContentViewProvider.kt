/*
 * Lets a caller put any view into the content area of the topic-and-button dialog. The Builder
 * stores that view in ContentViewParams. build gives those same params to a new provider. When the
 * dialog asks for its content, createContentView wraps the view in a vertical LinearLayout that
 * fills the width and wraps its height.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cytavel.ui.app.dialog.AlertDialog2

/**
 * Description: 内容内容自定义
 */
open class AlertDialogContentViewProvider : BaseTopicAndButtonAlertDialogProviderV2() {

    class ContentViewParams : BaseTopicParams() {

        /**
         * Stays null until Builder.setContentView stores the caller's view.
         */
        private var contentView: View? = null

        fun getContentView(): View? = contentView

        fun setContentView(contentView: View?) {
            this.contentView = contentView
        }
    }

    /**
     * The cast succeeds only when the params came from this file's Builder, whose createParams
     * returns ContentViewParams.
     */
    private val contentParams: ContentViewParams
        get() = alertParams as ContentViewParams

    override fun createContentView(context: Context): View {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // The stored view becomes a child of the new column, so it must not already have a parent.
        layout.addView(contentParams.getContentView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        return layout
    }

    class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setStyle(0)
        }

        override fun createParams(): BaseTopicParams {
            return ContentViewParams()
        }

        fun setContentView(contentView: View): Builder {
            (alertParams as ContentViewParams).setContentView(contentView)
            return this
        }

        override fun build(): AlertDialog2 {
            // The provider gets the Builder's own params object, not a copy.
            return AlertDialog2(context, AlertDialogContentViewProvider().apply {
                alertParams = this@Builder.alertParams
            })
        }
    }

}
