/*
 * Jackson fills a mutable list of PetOnlineUserInfo together with an Int flag and a String mark,
 * ignoring unknown keys.
 */
package com.hello.pet.livefeed.repo.response

import com.hello.pet.livefeed.repo.model.PetOnlineUserInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
 class PetOnLineUserResponse {
    var lastPageFlag: Int? = null
    var nextPageMark: String? = null
    var onlineUserList: MutableList<PetOnlineUserInfo>? = null
}
