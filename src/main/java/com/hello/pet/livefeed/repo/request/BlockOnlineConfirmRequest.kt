/*
 * Request for the onlineConfirm action with a single string payload.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 在线确认（长连接 6503 消息原样回传）
 */
@ActionValue("pet.user.app.onlineConfirm")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockOnlineConfirmRequest : PetLiveFeedApiModel() {
    /**
     * Non-null and empty by default, so it is always a string, even before it is set.
     */
    var data: String = ""
}
