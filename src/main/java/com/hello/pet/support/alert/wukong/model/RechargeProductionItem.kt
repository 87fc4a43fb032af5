package com.hello.pet.support.alert.wukong.model

/**
 * One product of the live room's recharge alert: its id, amount (num), price, whether it is the
 * share entry and whether it is selected (1 yes).
 */
class RechargeProductionItem {
    var procutionId: String? = null
    var num: String? = null
    var price: String? = null
    var isShare: Int? = null
    var isSelected: Int? = null

    /** The product as the alert's card data. */
    fun toHashMap(): HashMap<String, Any?> = hashMapOf(
        "procutionId" to procutionId,
        "num" to num,
        "price" to price,
        "isShare" to isShare,
        "isSelected" to isSelected
    )
}
