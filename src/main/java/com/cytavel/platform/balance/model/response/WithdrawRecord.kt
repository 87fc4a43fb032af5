package com.cytavel.platform.balance.model.response

/**
 * One withdrawal: what it was, when, how much and its state.
 */
class WithdrawRecord {
    var guid: String = ""
    var applyNo: String = ""
    var createDate: String = ""
    var title: String? = null
    var amount: String? = null
    var statusDesc: String? = null
}
