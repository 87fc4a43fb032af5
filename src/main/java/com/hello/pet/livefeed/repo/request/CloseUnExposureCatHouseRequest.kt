package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 关闭未曝光的猫屋
 */
@ActionValue("pet.user.app.closeUnExposureRoom")
@JsonIgnoreProperties(ignoreUnknown = true)
class CloseUnExposureCatHouseRequest : PetLiveFeedApiModel()
