package com.cytavel.allpay.sign.model.entity

/**
 * A deduct contract to sign: its channel, business and scene, and whether to show loading.
 */
class SignContractBean {
    var signChannel: String? = null
    var needLoadingView: Boolean = false
    var businessType: String? = null
    var actionOrigin: String? = null
    var creditModel: String? = null
    var sceneType: String? = null
    var memo: String? = null
    var paySignOrderNo: String? = null
    var periodRuleParams: String? = null
    var agreementOperationInfo: String? = null
    var supportCompose: Boolean? = null
    var extras: Map<String, Any?>? = null
    var tenantId: String? = null
}
