/*
 * Basic cat-house data (id, name, avatar, sub-house flag) bound by Jackson.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseInfo {

    /**
     * 猫屋Id
     */
    var catHouseId: String? = null

    /**
     * 猫屋名称
     */
    var catHouseName: String? = null

    /**
     * 猫屋头像
     */
    var catHouseAvatar: String? = null

    /**
     * 子猫屋标识
     */
    var subCatHouseFlag: Boolean? = null

    /**
     * Starts at 0 instead of null when the JSON omits it.
     */
    var supportFreezeDryFlag: Int? = 0

}
