/*
 * Holds a funding applicant or supporter. The avatar defaults to an empty string and the name to
 * null.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 宠基申请人 / 支持者
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetFundingUser {
    var avatar: String = ""
    var userName: String? = null
}
