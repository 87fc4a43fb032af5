package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Why a published post waits for review: the title and text to show.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PublishGreyInfo {
    var title: String? = null
    var text: String? = null
}
