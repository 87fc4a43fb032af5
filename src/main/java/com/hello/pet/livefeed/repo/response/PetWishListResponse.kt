/*
 * A wish list parsed from JSON: its header icon and texts, then the wish orders.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 心愿单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetWishListResponse {
    var icon: String? = null
    var title: String? = null
    var subTitle: String? = null
    var wishOrderList: List<WishOrderInfo>? = null
}
