/*
 * Header of a cat house's condition task parsed from JSON, with its status flags and the tabs it
 * lists.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋条件的表头
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ConditonHeader {
    var taskId: String? = null
    var taskName: String? = null
    var status: Int? = null
    var taskFinishFlag: Boolean? = null
    var tabList: List<ConditonTabInfo>? = null
}
