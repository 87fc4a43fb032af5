/*
 * This request model is sent with the action "pet.user.app.imageProof", and unknown JSON fields
 * are ignored when it is read.
 */
package com.hello.pet.livefeed.model.api

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 校验图片验证码
 */
@ActionValue("pet.user.app.imageProof")
@JsonIgnoreProperties(ignoreUnknown = true)
class ImageProofRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    /**
     * This holds the code the user entered from the image, checked for userId.
     */
    var imageCode: String? = null
}
