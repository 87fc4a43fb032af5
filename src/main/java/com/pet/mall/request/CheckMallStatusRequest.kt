package com.pet.mall.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Asks whether the user's account on the mall of [origin] is bound and authorised.
 */
@ActionValue("pet.ecom.mall.checkStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class CheckMallStatusRequest : PetApiModel() {
    var origin: Int? = null
}
