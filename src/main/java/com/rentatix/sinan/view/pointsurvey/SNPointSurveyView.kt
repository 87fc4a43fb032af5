/*
 * Puts a point survey's question in a single text view, which is added to this template view when
 * it is built; setSnPointSurveyBean copies the bean's title into it, and a null title shows no
 * text.
 */
package com.rentatix.sinan.view.pointsurvey

import android.content.Context
import android.widget.TextView
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean

/**
 * Shows a point survey template's question.
 */
class SNPointSurveyView(context: Context) : TemplateView(context) {
    private val titleView = TextView(context).also { addView(it) }

    fun setSnPointSurveyBean(bean: SNPointSurveyBean) {
        titleView.text = bean.title
    }
}
