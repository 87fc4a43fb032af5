/*
 * Holds the getMedals payload, with typed medals, untyped achievement maps, an obtained count and
 * display texts.
 */
package com.pet.virtual.main.model.entity

class PetMedalListEntity {
    var achievementList: List<HashMap<String, Any>>? = null
    var medalList: ArrayList<Medal>? = null
    var obtainedNum: Int? = null

    var title: String? = null
    var icon: String? = null
    var obtainedContent: String? = null

    var achievementDsl: String? = null

}
