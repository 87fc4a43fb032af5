/*
 * One recommended creator parsed from JSON: profile text, follow state, fan and like counts, feed
 * pictures and achievements; unknown keys are skipped and missing ones leave fields null.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 推荐的创作者（推荐创作者群组中的一位）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CreatorInfo {
    var userId: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var description: String? = null
    /** 20 when the user follows the creator. */
    var followStatus: Int? = null
    var fansCount: Int? = null
    var likeCount: Int? = null
    var feedPicList: List<String>? = null
    var achivementList: List<AchivementInfo>? = null
}
