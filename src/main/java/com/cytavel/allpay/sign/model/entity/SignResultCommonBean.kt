package com.cytavel.allpay.sign.model.entity

/**
 * The result of a sign module, for tracking.
 */
class SignResultCommonBean {
    var isSuccess: Boolean = false
    var errorCode: Int? = null
    var errorMsg: String? = null
    var queryInfo: QueryResultInfo? = null
}
