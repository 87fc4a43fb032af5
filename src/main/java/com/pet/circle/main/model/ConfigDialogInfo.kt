package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The dialog a post of an activity shows once published: title, subtitle, text and button.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class ConfigDialogInfo {
    var title: String? = null
    var subTitle: String? = null
    var content: String? = null
    var btnText: String? = null
}
