package com.hello.pet.support.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 月卡售卖信息查询
 */
@ActionValue("pet.user.facade.queryPetCardSku")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCardSkuRequest : PetLiveFeedApiModel()
