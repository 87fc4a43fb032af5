package com.rentatix.sinan.view.problemcheck.model

/**
 * The data of a problem check template: its question.
 */
class SNProblemCheckBean {
    var title: String? = null
}
