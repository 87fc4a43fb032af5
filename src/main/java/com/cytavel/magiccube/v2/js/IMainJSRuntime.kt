/*
 * Declares a card script's runtime. JSEngineInitializer registers each bridge, calls setLogic with
 * a copy of the card data, then calls getMain and callBeforeCreate. Its engine later maps load,
 * show, hide and unload to callOnCreated, callDidAppear, callDidDisappear and callOnDestroyed, and
 * maps destroy to release.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.bridges.widgetkit.IWKVoidBridge
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeHost

/**
 * A card's script: its main object, the bridges it reaches as "wk" and its lifecycle functions.
 */
interface IMainJSRuntime {
    fun getVoidBridges(): Map<String, IWKVoidBridge>

    fun registerVoidBridge(wkBridge: IWKVoidBridge)

    fun isMainReleased(): Boolean

    fun setLogic(logicSource: String?, initialData: HashMap<String, Any?>?)

    fun registerWKParams(params: Map<String, String>)

    fun asyncExecVoidFunc(descriptor: IVoidFuncDescriptor)

    fun getMain(): JSBridgeHost

    fun callBeforeCreate(): HashMap<String, Any?>

    fun callOnCreated()

    fun callDidAppear()

    fun callDidDisappear()

    fun callOnUpdated()

    fun release()

    fun replaceData(map: HashMap<String, Any?>)

    fun updateDataValue(keyPath: String, value: Any)

    fun callOnDestroyed()
}
