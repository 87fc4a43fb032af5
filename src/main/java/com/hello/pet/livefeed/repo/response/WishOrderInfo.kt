/*
 * Carries the display data of a wish order, such as its name, progress percent, tips and action
 * link, all nullable; Jackson skips unknown JSON fields while reading it.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @ClassName：WishOrderInfo
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class WishOrderInfo {

    var wishOrderName:String? = null
    var percent:Int? = null
    var subDesc:String? = null
    var subIcon:String? = null
    var imageUrl:String? = null
    var tips:List<WishTipsInfo>? = null
    var actionUrl:String? = null
    var buttonText: String? = null
    var tag:String? = null
}
