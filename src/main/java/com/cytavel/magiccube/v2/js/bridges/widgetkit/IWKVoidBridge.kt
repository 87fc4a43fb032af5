package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/**
 * WK 版本的Js-Bridge接口
 */
interface IWKVoidBridge {

    /**
     * 接口核心处理逻辑（无返回值回调）
     */
    fun call(context: BridgeContext, args: IWKJSObject?, callback: IWKJSArray?)

    /**
     * 创建环境
     */
    fun onCreate()

    /**
     * 恢复环境
     */
    fun onResume()

    /**
     * 销毁环境
     */
    fun onDestroy()

    /**
     * 获取当前接口的名称
     */
    fun getBridgeName(): String
}
