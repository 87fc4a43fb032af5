package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 公屏消息发送结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCatHouseSendMessageResponse {
    /** 灰度名单（风险账号）：isGrey 为 1 时不发出，提示其 title/text */
    var greyListResponse: PetMsgGreyListResponse? = null

    /** 禁言信息 */
    var speakBanInfo: PetSpeakBanInfo? = null
}
