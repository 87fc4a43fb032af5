package com.cytavel.routerprotocol.service.homepage

/**
 * M流相关常量
 */
object HomeMFlowConstants {
    /** M流 + 数据 */
    const val flowWithDataKey = "HOME_M_FLOW_WITH_DATA"
}
