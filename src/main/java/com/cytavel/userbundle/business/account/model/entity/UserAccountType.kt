package com.cytavel.userbundle.business.account.model.entity

/**
 * A withdrawal account's kind, with the card type the server knows it by.
 */
enum class UserAccountType(val bindingCardType: Int) {
    ALI_ACCOUNT(1),
    BANK_ACCOUNT(2)
}
