/*
 * Body of PaySignService.unSignContract, which ends a contract; its fields match
 * UnSignContractBean's by name and type.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("com.alphapay.sign.unSignContract")
class UnSignContractRequest : BaseApiModel() {
    var businessType: String? = null
    var actionOrigin: String? = null
    var unsignReason: String? = null
    var sceneType: String? = null
}
