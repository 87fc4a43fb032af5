package com.pet.mall.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Asks for the authorisation page of the mall of [origin] for [userId].
 */
@ActionValue("pet.ecom.mall.authUrl")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetMallAuthUrlRequest : PetApiModel() {
    var origin: Int? = null
    var userId: String? = null
}
