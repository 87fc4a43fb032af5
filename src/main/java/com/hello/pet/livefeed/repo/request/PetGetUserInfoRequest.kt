/*
 * Brief user info lookup by userId; a data class extending no base model.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.social.app.im.user.brief.get")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetGetUserInfoRequest(
    var userId: String? = null
)
