/*
 * Serializable, Jackson-bound model for a subscription card. Unknown JSON fields are skipped, and
 * every field starts as null except hasShowNotice, which starts as false.
 */
package com.hello.pet.support.entity

import java.io.Serializable
import java.util.HashMap

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetSubscriptionInfo : Serializable {
    var title: String? = null
    var subTitle: String? = null
    var buttonName: String? = null
    var level: Int? = null

    var tag: String? = null
    var icon: String? = null
    /**
     * Typed as HashMap, so callers must pass that class rather than any Map.
     */
    var extraData: HashMap<String, Any>? = null
    var actionUrl: String? = null
    var hasShowNotice: Boolean? = false

    /**
     * 悬浮球图标区分
     */
    var floatingViewType: Int? = null

    companion object {
        const val SUB_CAT_HOUSE_TYPE = 1
        const val STOCK_FOOD_TYPE = 2

    }
}
