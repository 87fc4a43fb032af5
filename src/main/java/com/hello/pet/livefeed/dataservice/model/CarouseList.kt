package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 轮播
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CarouseList {
    /** 文案 */
    var text: String? = null

    /** 图标地址 */
    var icon: String? = null

    /** 类型：4 排在最前 */
    var type: Int? = null
}
