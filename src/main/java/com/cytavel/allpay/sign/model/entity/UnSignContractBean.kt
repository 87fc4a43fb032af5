/*
 * Holds the same four fields, by name and type, as UnSignContractRequest.
 */
package com.cytavel.allpay.sign.model.entity

/**
 * A contract to end.
 */
class UnSignContractBean {
    var businessType: String? = null
    var actionOrigin: String? = null
    var unsignReason: String? = null
    var sceneType: String? = null
}
