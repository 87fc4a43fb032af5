/*
 * Request for the getSearchContent action; beyond the base model it carries only a nullable user
 * id.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 搜索框联想词
 */
@ActionValue("pet.user.app.getSearchContent")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockSearchContentRequest : PetLiveFeedApiModel() {
    var userId: String? = null
}
