/*
 * Offers a default no-op hook for configuring a JS engine through its handler.
 */
package com.cytavel.magiccube.v2.click

interface IOnCubeJSEngineListener {
    /**
     * 配置Engine
     */
    fun onEngineHandler(handler: IOnCubeJSEngineHandler) {
    }
}
