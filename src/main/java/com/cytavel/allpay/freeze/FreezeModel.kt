package com.cytavel.allpay.freeze

/**
 * A pre-authorisation freeze order, as the sign request carries it.
 */
class FreezeModel {
    var outOrderNo: String? = null
}
