/*
 * Request for the getBlockConfigData action, built on PetLiveFeedApiModel; its one field of its
 * own is a user id.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 信息流配置（月卡、标签、搜索开关等）
 */
@ActionValue("pet.user.app.getBlockConfigData")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockConfigDataRequest : PetLiveFeedApiModel() {
    /**
     * Null unless the caller sets it.
     */
    var userId: String? = null
}
