/*
 * Request model for the pet.user.app.getCityInfo action, carrying latitude and longitude taken
 * from PetLocationCache.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The default arguments read PetLocationCache each time an instance is built, so the object keeps
 * the coordinates of that moment and later cache changes do not reach it. Either value may be
 * null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.user.app.getCityInfo")
class PetLaunchDataRequest(
    var latitude: String? =PetLocationCache.latitude,
    var longitude: String? =PetLocationCache.longitude
):PetLiveFeedApiModel()
