package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the sign string of a deduct contract; [confirmed] is set when the user agreed to the
 * server's confirmation.
 */
@ActionValue("com.alphapay.sign.signContract")
class SignContractRequest : BaseApiModel() {
    var businessType: String? = null
    var actionOrigin: String? = null
    var creditModel: String? = null
    var aliPayReturnUrl: String? = null
    var signChannel: String? = null
    var sceneType: String? = null
    var memo: String? = null
    var paySignOrderNo: String? = null
    var confirmed: Boolean = false
    var useSDK: String? = null
    var periodRuleParams: String? = null
    var extInfo: String? = null
    var supportCompose: Boolean? = null
    var extension: Map<String, Any?>? = null
    var tenantId: String? = null
}
