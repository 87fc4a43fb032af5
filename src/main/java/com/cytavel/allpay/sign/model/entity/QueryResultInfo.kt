package com.cytavel.allpay.sign.model.entity

/**
 * The sign server's answer about a contract; [signed] once the user signed it.
 */
class QueryResultInfo {
    var signed: Boolean = false
    var agreementNo: String? = null
}
