/*
 * Gateway answer holding the city map and an IP; either may be null.
 */
package com.hello.pet.location.net.response

/**
 * ip对应的城市信息（cityCode、countyAdCode、ip 等）
 */
class PetIPDataResponse {
    var cityMap: Map<String, String>? = null
    var ip: String? = null
}
