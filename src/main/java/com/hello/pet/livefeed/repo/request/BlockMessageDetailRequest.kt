/*
 * Request for the getMessageDetail action, carrying the id of a single message.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 单条公屏消息详情
 */
@ActionValue("pet.user.app.getMessageDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockMessageDetailRequest : PetLiveFeedApiModel() {
    /**
     * Stays null unless the caller sets it before sending.
     */
    var messageId: String? = null
}
