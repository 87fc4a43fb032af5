package com.rentatix.sinan.view.useguide.model

/**
 * The data of a use guide template: its guide text.
 */
class SNUseGuideBean {
    var title: String? = null
}
