package com.pet.mall.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Binds the user's account on the mall of [origin] with the access token that mall granted.
 */
@ActionValue("pet.ecom.mall.bindAccount")
@JsonIgnoreProperties(ignoreUnknown = true)
class MallAccountRequest : PetApiModel() {
    var accessToken: String? = null
    var origin: Int? = null
}
