package com.hello.pet.location.model

/**
 * 定位授权状态
 */
enum class PetAuthorizationStatus {
    /** 未授权 */
    NO_AUTH,
    /** 仅开启GPS */
    GPS_AUTH,
    /** GPS和app权限均已授予 */
    ALL_AUTH
}
