/*
 * The ad in effect for a placement, with its delivery id, image and link, plus two fields kept on
 * the device for the cached splash image.
 */
package com.hello.pet.livefeed.attribution

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 生效中的广告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class EffectiveAdwareRes {
    var deliveryId: String? = null
    /** 广告图 */
    var adUrl: String? = null
    /** 点击跳转 */
    var linkUrl: String? = null
    /** 开屏图下载到本地的路径 */
    var localSaveAdPath: String? = null
    /** 本地缓存的开屏图是否已展示过 */
    var isShowed: Boolean = false
}
