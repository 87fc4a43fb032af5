package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A hot topic card: its name, recommendation, views, watchers' avatars and the videos or pictures it shows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetHotTopicInfoV2 {
    var id: String? = null
    var topic: String? = null
    var recommendation: String? = null
    var viewCount: Long? = null
    var userAvatarUrls: List<String>? = null
    var showUrlList: List<String>? = null
}
