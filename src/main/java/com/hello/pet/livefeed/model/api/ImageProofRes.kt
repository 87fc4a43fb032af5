package com.hello.pet.livefeed.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 图片验证码校验结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImageProofRes {
    /** "1" 验证通过 */
    var verifyStatus: String? = null
}
