package com.pet.mall.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Binds the user's account on the outside (Youzan) store.
 */
@ActionValue("pet.ecom.youzan.bindAccount")
@JsonIgnoreProperties(ignoreUnknown = true)
class YouZanAccountRequest : PetApiModel()
