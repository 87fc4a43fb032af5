package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.node.CardNode

/**
 * Bridge 的原型操作
 */
interface IJSBridgeProto : IJSBridgeProtoWrapper {

    /**
     * 当前会话的配置
     */
    fun getConfig(): CubeConfig?

    /**
     * 根据 name 来获取对应的节点
     */
    fun getNode(name: String?): CardNode?
}
