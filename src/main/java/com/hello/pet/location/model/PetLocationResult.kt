/*
 * Holds one location answer: coordinates, region codes and IP, or an error code and message. Every
 * field starts null.
 */
package com.hello.pet.location.model

/**
 * 定位组件返回的位置信息
 */
class PetLocationResult {
    var latitude: Double? = null
    var longitude: Double? = null
    var adCode: String? = null
    var cityCode: String? = null
    var ip: String? = null

    /**
     * 保存缓存的时间 毫秒
     */
    var saveTime: String? = null
    var resultType: PetLocationResultType? = null
    var errorCode: String? = null
    var message: String? = null
}
