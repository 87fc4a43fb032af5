package com.rentatix.sinan.view.outlink

import android.content.Context
import android.widget.TextView
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean

/**
 * Shows an NPS link template's invitation; a tap opens its link through the configured starter.
 */
class SNOutLinkView(context: Context) : TemplateView(context) {
    private val titleView = TextView(context).also { addView(it) }

    fun setOutLinkData(bean: SNOutLinkBean) {
        titleView.text = bean.title
        setOnClickListener {
            bean.link?.let { SNTemplateManager.getInstance().getLinkStarter().start(context, it) }
            dismiss()
        }
    }
}
