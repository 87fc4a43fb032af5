/*
 * Request for the im.group.homePage action with a group id and a user id, both nullable and null
 * by default.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 群聊主页
 */
@ActionValue("pet.social.app.im.group.homePage")
@JsonIgnoreProperties(ignoreUnknown = true)
class IMGroupHomePageRequest : PetLiveFeedApiModel() {
    var groupId: String? = null
    var userId: String? = null
}
