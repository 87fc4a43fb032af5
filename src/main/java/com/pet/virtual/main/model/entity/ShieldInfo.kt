/*
 * Shield state inside PetUserCenterEntity, a numeric type plus tip text, both nullable.
 */
package com.pet.virtual.main.model.entity

class ShieldInfo {
    var shieldType: Int? = null
    var shieldTips: String? = null
}
