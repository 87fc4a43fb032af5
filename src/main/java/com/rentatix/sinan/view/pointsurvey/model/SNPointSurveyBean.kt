package com.rentatix.sinan.view.pointsurvey.model

/**
 * The data of a point survey template: its question.
 */
class SNPointSurveyBean {
    var title: String? = null
}
