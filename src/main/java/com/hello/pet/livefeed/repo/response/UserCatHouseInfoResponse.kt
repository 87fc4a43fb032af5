/*
 * Maps cat house details from JSON, skipping unknown properties.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class UserCatHouseInfoResponse {

    var catHouseId: String? = null
    var catHouseName: String? = null
    var catHouseAvatar: String? = null
    var subscribeFlag: Boolean? = null
    /**
     * Stays 0 when the JSON omits it, unlike subscribeFlag, which stays null.
     */
    var supportFreezeDryFlag: Int? = 0
}
