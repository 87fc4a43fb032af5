package com.cytavel.magiccube.v2.js.bridges.widgetkit

/**
 * 魔方卡片的Js-Bridge接口
 */
interface ICardJSBridge {

    /**
     * 绑定原型
     */
    fun bind(proto: IJSBridgeProto)

    /**
     * 功能是否开启
     */
    fun isEnabled(): Boolean = true

    /**
     * 创建环境
     */
    fun onCreate() {}

    /**
     * 恢复环境
     */
    fun onResume() {}

    /**
     * 暂停环境
     */
    fun onPause() {}
}
