package com.hello.pet.livefeed.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 图片验证码
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImageVerificationRes {
    /** "data:image/png;base64,..." */
    var imageToBase64: String? = null
}
