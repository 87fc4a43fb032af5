/*
 * Every field here is nullable and defaults to null, and unknown JSON properties are ignored, so a
 * response that lacks some fields still deserializes, with those fields left null.
 */
package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetUserRelationStatusResponse {

    /**
     * 用户id
     */
    var userId: String? = null

    /**
     * 被关注用户(关注用户或取关用户)id
     */
    var followeeUserId: String? = null

    /**
     * 是否可聊天
     */
    var canChat: Int? = null

    var code: Int? = null

    /**
     * 屏蔽类型
     */
    var shieldType: Int? = null

    /**
     * 屏蔽提示语
     */
    var shieldTips: String? = null

    /**
     * 描述
     */
    var desc: String? = null
}
