package com.rentatix.sinan.entity.servicesurvey

/**
 * The data of a service survey template: its question.
 */
class SNSurveyTemplateBean {
    var title: String? = null
}
