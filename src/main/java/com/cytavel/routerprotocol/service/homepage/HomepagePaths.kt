/*
 * Route path strings, each starting with a slash, under platform or homepage segments.
 */
package com.cytavel.routerprotocol.service.homepage

/**
 * 首页/平台路由路径
 */
object HomepagePaths {
    const val scanPath = "/platform/scan"
    const val netErrorPath = "/platform/net/error"
    const val orderProgressPath = "/platform/order/progress"
    const val modeTranslationPath = "/homepage/mode/translation"
}
