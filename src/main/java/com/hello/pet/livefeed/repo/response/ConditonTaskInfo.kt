/*
 * Display data for one task card: icon, text with highlighted phrases, tag, images, finish time,
 * tips and a user's nickname and avatar. All fields are nullable.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ConditonTaskInfo {

    var taskIcon: String? = null
    var content: String? = null
    var highLightText: List<String>? = null
    var taskTag: String? = null
    var roleIcon: String? = null
    var imageList: List<String>? = null
    var finishTime: String? = null
    var tips: String? = null
    var nickname: String? = null
    var avatar: String? = null
}
