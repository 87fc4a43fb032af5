/*
 * A titled group of recommended creators parsed from JSON; creatorList holds the CreatorInfo
 * entries.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 推荐创作者的群组
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CreatorGroupInfo {
    var title: String? = null
    var subTitle: String? = null
    var creatorList: List<CreatorInfo>? = null
}
