package com.cytavel.allpay.sign.model.entity

/**
 * The balance sign state: APPLY_SUCCESS with the [signUrl] to sign at, AUTHORIZED once signed.
 */
class BalanceSignData {
    var applyStatus: String? = null
    var signUrl: String? = null
    var failReason: String? = null
}
