/*
 * Puts a service survey's question in a single text view, which is added to this template view at
 * construction; each setData call replaces the shown text with the bean's title.
 */
package com.rentatix.sinan.view.servicservey

import android.content.Context
import android.widget.TextView
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean

/**
 * Shows a service survey template's question.
 */
class SNServiceSurveyView(context: Context) : TemplateView(context) {
    private val titleView = TextView(context).also { addView(it) }

    fun setData(bean: SNSurveyTemplateBean) {
        titleView.text = bean.title
    }
}
