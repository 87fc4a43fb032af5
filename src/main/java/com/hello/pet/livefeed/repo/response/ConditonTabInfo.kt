/*
 * One tab of a condition header parsed from JSON; every field is a nullable string, and missing
 * keys leave fields null.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋条件的 tab
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ConditonTabInfo {
    var type: String? = null
    var text: String? = null
    var icon: String? = null
    var tag: String? = null
    var actionUrl: String? = null
}
