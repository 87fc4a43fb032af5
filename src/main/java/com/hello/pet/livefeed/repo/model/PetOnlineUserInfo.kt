/*
 * Jackson model of an online user; all three fields stay null when the JSON omits them.
 */
package com.hello.pet.livefeed.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 在线用户
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetOnlineUserInfo {
    var userId: String? = null
    var name: String? = null
    var avatar: String? = null
}
