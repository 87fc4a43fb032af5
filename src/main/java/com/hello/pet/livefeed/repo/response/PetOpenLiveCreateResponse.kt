/*
 * The answer to creating a user's live room: its id and stream link.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 创建用户直播间结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetOpenLiveCreateResponse {
    var id: String? = null
    var streamLink: String? = null
}
