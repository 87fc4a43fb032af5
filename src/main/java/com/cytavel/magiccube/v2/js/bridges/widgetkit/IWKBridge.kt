package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/**
 * WK 版本的Js-Bridge接口
 */
interface IWKBridge : IWKVoidBridge {

    /**
     * 接口核心处理逻辑
     */
    fun invoke(context: BridgeContext, args: IWKJSObject?, callback: IWKJSArray?): Any?
}
