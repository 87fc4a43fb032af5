/*
 * Parsed from JSON; fields this class lacks are skipped, and each value may be null.
 */
package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * desc   : 用户外观信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetUserFacadeResponse {
    var userId: String? = null
    var nickName: String? = null
    var avatar: String? = null
}
