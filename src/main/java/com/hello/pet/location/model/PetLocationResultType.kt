package com.hello.pet.location.model

/**
 * 定位结果类型
 */
enum class PetLocationResultType {
    /** 缓存的定位 */
    CACHE_LOCATION,
    /** 定位成功 */
    LOCATION_SUCCESS,
    /** 定位失败 */
    LOCATION_ERROR,
    /** 定位超时 */
    LOCATION_TIMEOUT,
    /** 无权限 通过IP解析 */
    NO_AUTH_PARSE_IP
}
