package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.MagicCubeLoader
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.js.bridges.widgetkit.BridgeBase
import com.cytavel.magiccube.v2.js.bridges.widgetkit.BridgeRegistry

/**
 * Starts a style's script for a card: the bridges bound to the card, its config and data, the
 * script's main object with that data, and its beforeCreate.
 */
class JSEngineInitializer(private val context: Context) {

    private var loader: MagicCubeLoader? = null
    private var config: CubeConfig? = null
    private var data: CardData? = null

    fun setLoader(loader: MagicCubeLoader): JSEngineInitializer = apply { this.loader = loader }

    fun setConfig(config: CubeConfig): JSEngineInitializer = apply { this.config = config }

    fun setData(data: CardData): JSEngineInitializer = apply { this.data = data }

    /**
     * The started engine and the data its beforeCreate left; a style without a script gets an
     * engine that does nothing. Throws when the script fails to start.
     */
    fun build(styleModel: StyleModel): Pair<IJsEngine, Map<String, Any?>?> {
        val logic = styleModel.layoutModel?.logic
        if (logic.isNullOrBlank()) return Engine(null) to null
        val runtime = MainJSRuntime(context)
        try {
            BridgeRegistry.getBridges().forEach { bridge ->
                (bridge as? BridgeBase)?.let { bind(it, loader, config, data) }
                runtime.registerVoidBridge(bridge)
            }
            runtime.setLogic(logic, data?.toMap())
            runtime.getMain()
            return Engine(runtime) to runtime.callBeforeCreate()
        } catch (e: Throwable) {
            runtime.release()
            throw e
        }
    }

    private class Engine(private val runtime: IMainJSRuntime?) : IJsEngine {
        override fun onLoad() {
            runtime?.callOnCreated()
        }

        override fun onShow() {
            runtime?.callDidAppear()
        }

        override fun onHide() {
            runtime?.callDidDisappear()
        }

        override fun setVisible(visible: Boolean) {
            if (visible) onShow() else onHide()
        }

        override fun onUnload() {
            runtime?.callOnDestroyed()
        }

        override fun destroy() {
            runtime?.release()
        }

        override fun runtime(): IMainJSRuntime? = runtime
    }

    companion object {
        private fun bind(bridge: BridgeBase, loader: MagicCubeLoader?, config: CubeConfig?, data: CardData?) {
            loader?.let { bridge.bindCard(it) }
            config?.let { bridge.bindConfig(it) }
            data?.let { bridge.bindData(it) }
        }

        /** Binds a prepared engine's bridges to the card that shows it and the card's config. */
        @JvmStatic
        fun initialize(jsEngine: IJsEngine, magicConfig: CubeConfig, loader: MagicCubeLoader) {
            jsEngine.runtime()?.getVoidBridges()?.values?.forEach { bridge ->
                (bridge as? BridgeBase)?.let { bind(it, loader, magicConfig, null) }
            }
        }
    }
}
