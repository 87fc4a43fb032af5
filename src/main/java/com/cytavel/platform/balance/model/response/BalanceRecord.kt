package com.cytavel.platform.balance.model.response

/**
 * One change of the balance: what it was, when, how much, and its direction (1 in, 2 out).
 */
class BalanceRecord {
    var guid: String = ""
    var applyNo: String = ""
    var createDate: String = ""
    var direction: Int = 0
    var title: String? = null
    var amount: String? = null
}
