/*
 * Puts a problem check's question in a single text view, which is added to this template view at
 * construction; each setData call overwrites the shown text with the bean's title.
 */
package com.rentatix.sinan.view.problemcheck

import android.content.Context
import android.widget.TextView
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean

/**
 * Shows a problem check template's question.
 */
class SNProblemCheckView(context: Context) : TemplateView(context) {
    private val titleView = TextView(context).also { addView(it) }

    fun setData(bean: SNProblemCheckBean) {
        titleView.text = bean.title
    }
}
