package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 中部 banner
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CenterBanner {
    /** 入口名称 */
    var text: String? = null
    /** 入口动图（ani） */
    var icon: String? = null
    /** 角标图 */
    var tag: String? = null
    /** 心愿进度文字 */
    var tagText: String? = null
    /** 1 瞬间 2 屋况 3 猫咪 4 新手引导 5 心愿 6/7 心愿单，其余打开 [actionUrl] */
    var type: Int? = null
    var subType: Int? = null
    var tagType: String? = null
    var actionUrl: String? = null
}
