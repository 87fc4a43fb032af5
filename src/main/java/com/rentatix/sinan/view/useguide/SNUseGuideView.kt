/*
 * Puts the use guide's text in one text view, which is added to this template view at
 * construction; setUseGuideData replaces it with the bean's title each call.
 */
package com.rentatix.sinan.view.useguide

import android.content.Context
import android.widget.TextView
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean

/**
 * Shows a use guide template's text.
 */
class SNUseGuideView(context: Context) : TemplateView(context) {
    private val titleView = TextView(context).also { addView(it) }

    fun setUseGuideData(bean: SNUseGuideBean) {
        titleView.text = bean.title
    }
}
