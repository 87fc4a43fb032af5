package com.cytavel.allpay.init

/**
 * The app's own URL scheme, which Alipay returns to after an authorisation, and the page Alipay
 * returns to after a sign.
 */
class SchemePayConfig {
    var scheme: String = ""
    var aliPayReturnUrl: String = ""
}
