/*
 * This request model is sent with the action "pet.user.app.getImageVerification", and unknown JSON
 * fields are ignored when it is read.
 */
package com.hello.pet.livefeed.model.api

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 获取图片验证码
 */
@ActionValue("pet.user.app.getImageVerification")
@JsonIgnoreProperties(ignoreUnknown = true)
class ImageVerificationRequest : PetLiveFeedApiModel() {
    /**
     * This is the user the image code is requested for.
     */
    var userId: String? = null
}
