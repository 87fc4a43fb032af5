/*
 * A request bound by @ActionValue to the onboarding-info action that adds only an optional source
 * string, null by default, to the inherited fields.
 */
package com.hello.pet.support.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.ecommerce.user.getOnBoardingInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
data class QueryonboardingInfoRequest(
    var source: String? = null
) : PetLiveFeedApiModel()
