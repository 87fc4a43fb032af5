/*
 * A cat house waiting for support, parsed from JSON: the applied order's id and name, the coins
 * needed, a fee string and text.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 待支援猫屋
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class WaitSupportCatHouseResponse {
    var applyOrderDTO: ApplyOrder? = null
    /** 支援所需爱心币 */
    var coinNum: Int? = null
    var fee: String? = null
    var text: String? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ApplyOrder {
        var id: String? = null
        var name: String? = null
    }
}
