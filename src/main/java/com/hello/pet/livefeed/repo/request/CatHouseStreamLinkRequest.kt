package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋拉流地址
 */
@ActionValue("pet.user.app.getCatHouseStreamLink")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseStreamLinkRequest : PetLiveFeedApiModel()
