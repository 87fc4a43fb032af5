package com.rentatix.sinan.view.outlink.model

/**
 * The data of an NPS link template: its invitation and the link of the questionnaire.
 */
class SNOutLinkBean {
    var title: String? = null
    var link: String? = null
}
