package com.hello.pet.livefeed.dataservice.model

/**
 * All fields default to null, and textColor is an Int rather than a string.
 */
data class TextBannerInfo(
    var icon: String? = null,//icon 图标
    var text: String? = null,//text 文案
    var textColor: Int? = null,// textColor 文案颜色
)
