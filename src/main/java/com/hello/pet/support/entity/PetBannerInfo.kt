/*
 * Mutable holder for one banner: type code, title, subtitle, image, jump link and tag.
 */
package com.hello.pet.support.entity

class PetBannerInfo {
    var type: Int? = null
    var title: String? = null
    var subTitle: String? = null
    var imageUrl: String? = null
    var jumpUrl: String? = null
    var tag: String? = null
}
