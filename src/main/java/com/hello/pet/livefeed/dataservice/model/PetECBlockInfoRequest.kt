/*
 * Request model for the action named in @ActionValue, carrying the target user id and an optional
 * information-flow id.
 */
package com.hello.pet.livefeed.dataservice.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value = "pet.ecommerce.information.query")
class PetECBlockInfoRequest : BaseApiModel() {
    /**
     * 	需要请求的用户id
     */
    var userId: String = ""

    var informationFlowInfoId: String? = null
}
