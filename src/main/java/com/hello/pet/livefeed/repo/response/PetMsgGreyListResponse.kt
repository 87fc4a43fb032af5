/*
 * Parsed from JSON inside PetCatHouseSendMessageResponse; isGrey is an Int flag, not a Boolean, so
 * compare it with 1.
 */
package com.hello.pet.livefeed.repo.response

import com.pet.circle.main.model.PublishGreyInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 发言者是否在灰度名单（风险账号）：isGrey 为 1 时附带提示的标题与正文。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetMsgGreyListResponse {
    var isGrey: Int? = null
    var greyInfoResponse: PublishGreyInfo? = null
}
