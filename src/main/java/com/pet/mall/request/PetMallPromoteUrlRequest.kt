package com.pet.mall.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Asks for the promotion link of item [itemId] on the mall of [origin].
 */
@ActionValue("pet.ecom.mall.promoteUrl")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetMallPromoteUrlRequest : PetApiModel() {
    var origin: Int? = null
    var promoteType: Int? = null
    var itemId: String? = null
}
