package com.cytavel.library.lego.engine

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.PreLoadKeys
import com.cytavel.library.lego.helper.DslRegistry
import com.cytavel.library.lego.protocol.DataNotifier
import com.cytavel.library.lego.support.expose.ValidExposeStrategy

/**
 * How a lego page lays its cards out: the layout engine and its span count, when cards show and
 * notify, the page's extra parameters and the exposure rule.
 */
class LayoutConfig {

    enum class LayoutEngine {
        /** One column; a card row takes the span its layout model gives, the whole row by default. */
        LINEAR_RV,

        /** Staggered columns. */
        STAGGER_RV
    }

    enum class ModuleNotifyStrategy {
        /** A card's adapters join the list as soon as the card is created. */
        AFTER_CREATE,

        /** The adapters join the list once every module of the data has been composed. */
        AFTER_COMPOSE
    }

    var engine: LayoutEngine = LayoutEngine.LINEAR_RV

    var spanCount: Int = 1
        private set

    /** 0 and 2 show a card again when its item count changed; 2 also rebinds in place. */
    var showMode: Int = 0

    /** 2 rebinds a binder's items in place after a refresh that kept their count. */
    var refreshMode: Int = 0

    var notifyStrategy: ModuleNotifyStrategy = ModuleNotifyStrategy.AFTER_COMPOSE

    var isAlwaysShow: Boolean = false

    var isRemoveAdaptersEnabled: Boolean = true

    var pageKey: String? = ""

    /** The page's extra parameters, which cards read with getExtra. */
    var configParams: HashMap<String, Any?>? = null
        private set

    var exposeStrategy: ValidExposeStrategy? = null
        private set

    var callback: ExtensionCallBack? = null
        private set

    /** Settings for the cards' layout extensions: the page's "layoutExtension" parameter. */
    val extensionConfig: Map<String, Any?>?
        get() = configParams?.get("layoutExtension") as? Map<String, Any?>

    private val registry by lazy { DslRegistry(this) }

    private var dataPageKey: String = ""
    private var dataProvider: IDataProvider? = null

    fun setSpanCount(spanCount: Int) {
        this.spanCount = if (spanCount > 0) spanCount else 1
    }

    fun setConfigParams(params: HashMap<String, Any?>) {
        this.configParams = params
    }

    fun setExposeStrategy(strategy: ValidExposeStrategy) {
        this.exposeStrategy = strategy
    }

    fun setCallback(callback: ExtensionCallBack?) {
        this.callback = callback
    }

    fun getDslRegistry(): DslRegistry = registry

    /**
     * The page and data provider that cards ask for their module again.
     */
    fun setDataProvider(pageKey: String, provider: IDataProvider?) {
        dataPageKey = pageKey
        dataProvider = provider
    }

    /**
     * A card's script asks for its module's data again; the notifier gets the module's data (a
     * map) or the error. The params travel as the request's tag.
     */
    fun requestData(key: String, params: Map<String, Any>, notifier: DataNotifier) {
        val provider = dataProvider ?: return notifier.onError(-1, "no data provider")
        val keys = PreLoadKeys(dataPageKey, arrayOf(key)).apply { tag = params }
        provider.loadData(keys, object : IDataProvider.DataCallback {
            override fun onSuccess(modules: List<ModuleEntity>) {
                @Suppress("UNCHECKED_CAST")
                notifier.onData(modules.firstOrNull { it.moduleKey == key }?.moduleData as? Map<String, Any>)
            }

            override fun onError(code: Int, message: String?) {
                notifier.onError(code, message ?: "")
            }
        })
    }

    /**
     * The header height in dp from the page's "headerHeight" parameter, 0 when not given.
     */
    fun getHeaderHeight(): Int {
        return (configParams?.get("headerHeight") as? Number)?.toInt()
            ?: configParams?.get("headerHeight")?.toString()?.toIntOrNull() ?: 0
    }
}
