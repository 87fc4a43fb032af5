/*
 * Compile-time constants: numeric codes for shopping-platform sources, and the string keys used to
 * pass source, url and title.
 */
package com.pet.mall.utils

class MallConstants {
    companion object {
        const val  MALL_ORIGIN_TAOBAO = 1
        const val  MALL_ORIGIN_JD = 2
        const val  MALL_ORIGIN_DUODUO = 3
        const val  MALL_ORIGIN_DIDI = 11
        const val  MALL_ORIGIN_MEITUAN = 9
        const val  MALL_ORIGIN_ELEME = 8
        const val  MALL_ORIGIN_H5 = 501
        const val  MALL_ORIGIN_MINI_PROGRAM = 601

        const val MALL_KEY_SOURCE = "source"
        const val MALL_KEY_URL = "url"
        const val MALL_KEY_TITLE = "title"
    }
}
