/*
 * Makes bind a no-op so implementers only supply handleProto, returning a result per prototype.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

/**
 * 魔方卡片Js-Bridge的第二层接口：只需实现各类原型的处理逻辑
 */
interface ICardJSBridge2 : ICardJSBridge {
    override fun bind(proto: IJSBridgeProto){}

    /**
     * 原型的处理逻辑
     */
    fun handleProto(proto: IJSBridgeProto): Any?
}
