package com.cytavel.alipayauth.model.entity

/**
 * The signed authorisation string that the server gives for an Alipay authorisation.
 */
class AliPayAuthInfo {
    var orderInfo: String? = null
}
