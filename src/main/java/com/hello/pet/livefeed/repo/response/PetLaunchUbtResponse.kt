package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 启动埋点所需的城市信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetLaunchUbtResponse {
    /** 用户所在城市的各项信息，键为字段名 */
    var cityMap: HashMap<String, String>? = null
}
