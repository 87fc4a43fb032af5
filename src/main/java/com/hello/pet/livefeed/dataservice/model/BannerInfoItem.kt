/*
 * Holds one carousel banner entry, an image and action URL, both defaulting empty.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description 直播间轮播图数据
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BannerInfoItem {
    var icon: String = ""
    var actionUrl: String = ""
}
