/*
 * Jackson maps an advert from JSON and skips unknown keys; absent keys, advertType included, stay
 * null.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 广告信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockAdvertData {
    var advertType: Int? = null
    /** 图片地址 */
    var url: String? = null
    /** 点击跳转的落地页 */
    var jumpLink: String? = null
}
