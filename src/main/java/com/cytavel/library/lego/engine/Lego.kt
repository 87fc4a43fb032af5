/*
 * Builds and drives a page of module cards shown in a LegoRecyclerView. Builder2 assembles the
 * layout config, the CardManager, the LoadState and a ModuleCache keyed by the page key. start()
 * then feeds modules in stages: static modules, optional cached modules, then a request to the
 * data provider. Every batch passes through dispatchModules, which merges it with the static list,
 * appends a footer entity when needed, and hands it to the CardManager. Lego also observes
 * ActionEvents to reload the page or a single card, and serves as the IRequestCommand through
 * which cards ask for their own data.
 */
package com.cytavel.library.lego.engine

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.IFooterHolder
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.IDataProviderExtension
import com.cytavel.library.lego.engine.service.PreLoadKeys
import com.cytavel.library.lego.engine.support.cache.ModuleCache
import com.cytavel.library.lego.helper.DependCard
import com.cytavel.library.lego.helper.DslCard
import com.cytavel.library.lego.helper.DslCard2
import com.cytavel.library.lego.helper.FooterCard
import com.cytavel.library.lego.helper.HeaderCard
import com.cytavel.library.lego.helper.banner.AdBannerCard
import com.cytavel.library.lego.helper.grid.GridCard
import com.cytavel.library.lego.helper.grid.helper.ISpotLightGuide
import com.cytavel.library.lego.helper.grid.helper.SpotLightHelper
import com.cytavel.library.lego.module.provider.CompositeProvider
import com.cytavel.library.lego.module.provider.DefaultModuleProvider
import com.cytavel.library.lego.module.provider.FooterWrapperProvider
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.IRequestCommand
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.LayoutExtension
import com.cytavel.library.lego.support.LoadState
import com.cytavel.library.lego.support.ModuleDataProcessor
import com.cytavel.library.lego.support.ModuleList
import com.cytavel.library.lego.support.expose.ValidExposeStrategy
import com.cytavel.library.lego.utils.ActionUtils
import com.cytavel.library.lego.utils.LegoLogger

/**
 * Only Builder2 can construct this, so the card manager, cache config, load state and cache always
 * share the same pageKey.
 */
class Lego private constructor(
    var cardManager: CardManager,
    private val cacheConfig: LayoutConfig2,
    private val loadState: LoadState,
    private val moduleCache: ModuleCache,
    private val pageKey: String = ""
) : Observer<ActionEvent>, IRequestCommand {

    /**
     * Static module list from Builder2.setModules; it is null when that setter was never called,
     * and it is passed to ModuleDataProcessor alongside every incoming batch.
     */
    private var moduleList: ModuleList? = null

    /**
     * Assigned by Builder2.build after construction; when it is null, fetchData, requestData and
     * reloadData do nothing on the provider side.
     */
    var dataProvider: IDataProvider? = null
        private set

    /**
     * Set only by a network success with at least one module and never reset, so once real data
     * arrives a slower async cache load is dropped instead of overwriting it.
     */
    private var hasData = false

    @Deprecated(
        "不再建议走此方法, 请调用基于2个start()方法. 回调在 [Builder] 中设置"
    )
    /**
     * Registers the callbacks on the load state, the card manager and its layout config before
     * delegating to start, so they are in place for the first dispatch.
     */
    fun startWithCallbacks(
        list: List<ModuleEntity>? = null,
        callback: LegoCallback? = null,
        back: ExtensionCallBack? = null,
        fillDataSource: LegoDataSource = LegoDataSource.FILL_DATA_SOURCE
    ): Lego {
        loadState.setCallback(callback)
        cardManager.setCallback(back)
        cardManager.layoutConfig.setCallback(back)
        start(list, fillDataSource)
        return this
    }

    /**
     * @param list 静态数据源
     * @param fillDataSource 填充模块的数据源
     */
    fun start(
        list: List<ModuleEntity>? = null,
        fillDataSource: LegoDataSource = LegoDataSource.FILL_DATA_SOURCE
    ): Lego {
        // Lets cards reach requestData through the card manager, and routes the manager's refresh
        // gesture to reloadData.
        cardManager.requestCommand = this
        cardManager.setRefreshListener { reloadData() }
        val firstArrival = true
        dispatchModules(list, fillDataSource, firstArrival)
        // Order matters: static modules first, then cache (only when fromCacheAcquired is set),
        // then the network request, whose result replaces both.
        if (cacheConfig.fromCacheAcquired) {
            loadFromCache()
        }
        fetchData()
        // Registered last, so the static, cache and network dispatches above run before any
        // ActionEvent reaches onChanged.
        addObserver(this)
        return this
    }

    fun startDefault(): Lego {
        return start()
    }

    /**
     * 刷新整个界面
     *      1. 重新启动数据生成器
     *      2. 清空数据缓存
     */
    fun reloadData() {
        // Restarting the provider and clearing the cache share one try block: if start() throws,
        // clear() is skipped and the exception is swallowed. No fetch is issued here.
        try {
            dataProvider?.start()
            moduleCache.clear()
        } catch (e: Exception) {
            // do nothing.
        }
    }

    /**
     * firstArrival is passed straight to dispatchModules for the network batch; onChanged calls
     * this with the default true.
     */
    fun fetchData(firstArrival: Boolean = true) {
        dataProvider?.loadData(PreLoadKeys(pageKey), object : IDataProvider.DataCallback {

            override fun onSuccess(modules: List<ModuleEntity>) {
                // An empty but successful response still finishes loading and is still dispatched,
                // but it leaves hasData false, so a pending async cache load may still apply.
                if (modules.isNotEmpty()) {
                    hasData = true
                }
                // 结束加载
                loadState.finishLoad()
                // 获取数据回调
                loadState.getCallback()?.onFetchDataSuccess()
                // The network batch goes through the same processing as static and cached data,
                // tagged NET_DATA_SOURCE so the card manager and callbacks can tell them apart.
                dispatchModules(modules, LegoDataSource.NET_DATA_SOURCE, firstArrival)
                //缓存页面数据
                moduleCache.save(modules)
                // Runs right after the raw modules are saved, so the cache gets the fetched list
                // first and then whatever LayoutExtension.current() returns.
                saveCache()
            }

            override fun onError(errCode: Int, errMsg: String?) {
                // 结束加载
                loadState.finishLoad()
                // 获取失败回调
                loadState.getCallback()?.onFetchDataFailed(errCode, errMsg)
                logNetworkError(errCode, errMsg)
            }
        })
    }

    private fun logNetworkError(errCode: Int, errMsg: String?) {
        // A null message is reported as an empty string so the map holds only non-null values.
        val param = hashMapOf(
            "code" to errCode.toString(),
            "msg" to (errMsg ?: "")
        )
        LegoLogger.report("lego网络异常", param)
    }

    fun saveCache() {
        moduleCache.save(LayoutExtension.current())
    }

    override fun requestData(card: ICard) {
        // Requests only this card's key under the page key; the result is routed to this one card,
        // not through dispatchModules.
        dataProvider?.loadData(PreLoadKeys(pageKey, arrayOf(card.key)), CardRefreshCallback(card))
    }

    /**
     * Picks the first returned module whose moduleKey equals the card key. With no match the card
     * still gets onDataRefresh(null, NET_DATA_SOURCE). Errors leave the card unchanged.
     */
    class CardRefreshCallback(private val card: ICard) : IDataProvider.DataCallback {
        override fun onSuccess(modules: List<ModuleEntity>) {
            val data = modules.firstOrNull { it.moduleKey == card.key }
            card.onDataRefresh(data?.moduleData, LegoDataSource.NET_DATA_SOURCE)
        }

        override fun onError(errCode: Int, errMsg: String?) {
            // do nothing.
        }
    }

    fun putExtra(key: String, value: Any?): Lego {
        // Extras only reach providers that implement IDataProviderExtension; for any other
        // provider, or none, the call is silently ignored and chaining still works.
        if (dataProvider is IDataProviderExtension) {
            (dataProvider as IDataProviderExtension).putExtra(key, value)
        }
        return this
    }

    fun putExtras(map: Map<String, Any?>?): Lego {
        if (dataProvider is IDataProviderExtension) {
            (dataProvider as IDataProviderExtension).putExtras(map)
        }
        return this
    }

    /**
     * Common path for every batch (static, cache, network): notify, merge, append footer, tag,
     * compose.
     */
    private fun dispatchModules(
        list: List<ModuleEntity>?,
        source: LegoDataSource,
        firstArrival: Boolean
    ) {
        // onDataReady sees the raw list before merging; beforeCompose sees the merged list before
        // the footer entity is added.
        cardManager.getCallback()?.onDataReady(list, source)
        val data = ModuleDataProcessor.process(moduleList, list, source)
        cardManager.getCallback()?.beforeCompose(data, source)
        // An empty or null merged result returns before startLoad, so the load state is not
        // touched for that batch.
        if (data.isNullOrEmpty()) return
        loadState.startLoad()

        val manager = cardManager
        val footerSupport = manager.footerSupport
        if (footerSupport.isFooterShow) {
            // This synthetic key is what FooterCardProvider turns into a FooterCard, which keeps
            // the footer as the last item.
            data.add(ModuleEntity("_footer"))
        }
        for (entity in data) {
            // Stamps each entity with the manager's key, which Builder2 sets to the same pageKey.
            entity.pageKey = manager.key
        }
        manager.setDataSource(source, firstArrival)
        manager.composeModules(data, source, firstArrival) { }
        loadState.endLoad()
    }

    private fun loadFromCache() {
        // 优先处理静态配置的缓存数据，直接解析
        val preLoad = cacheConfig.preLoadDataService?.takePreloadModules(pageKey)
        if (!preLoad.isNullOrEmpty()) {
            dispatchModules(preLoad, LegoDataSource.CACHE_DATA_SOURCE, true)
        } else if (cacheConfig.loadCacheAsync) {
            moduleCache.loadAsync {
                // Guards the async path: if a non-empty network result already arrived, the cached
                // list is discarded.
                if (hasData) return@loadAsync
                dispatchModules(it, LegoDataSource.CACHE_DATA_SOURCE, true)
            }
        } else {
            val modules = moduleCache.load()
            dispatchModules(modules, LegoDataSource.CACHE_DATA_SOURCE, true)
        }
    }

    /**
     * refresh asks the card to redraw itself with no new request; compare reloadCard, which
     * fetches fresh data for that key.
     */
    fun refreshCardByKey(key: String?) {
        if (key.isNullOrBlank()) return
        val card: ICard? = cardManager.findCardByKey(key)
        card?.refresh()
    }

    /**
     * Blank or unknown keys are ignored; a known card gets a network request through requestData.
     */
    fun reloadCard(key: String?) {
        if (key.isNullOrBlank()) return
        cardManager.findCardByKey(key)?.let {
            requestData(it)
        }
    }

    fun refreshCardData(
        key: String?,
        data: Any?,
        source: LegoDataSource = LegoDataSource.NET_DATA_SOURCE
    ) {
        // Pushes caller-supplied data to one card without any request; NET_DATA_SOURCE is the
        // default tag.
        if (key.isNullOrBlank()) return
        cardManager.findCardByKey(key)?.let {
            it.onDataRefresh(data, source)
        }
    }

    fun getCachedModules(): List<ModuleEntity>? {
        // Same preference as loadFromCache without the async branch: preloaded modules when
        // non-empty, otherwise a blocking cache read.
        val preLoad = cacheConfig.preLoadDataService?.takePreloadModules(pageKey)
        return if (!preLoad.isNullOrEmpty()) preLoad else moduleCache.load()
    }

    fun pause() {
        cardManager.onPause()
    }

    fun resume() {
        cardManager.onResume()
    }

    fun destroy() {
        cardManager.onDestroy()
    }

    /*------------------------------------------------------------
                                事件分发
     ------------------------------------------------------------*/
    fun addObserver(observer: Observer<ActionEvent>) {
        cardManager.addEventObserver(observer)
    }

    /**
     * Invalid actions are dropped. "reloadList" refetches the whole page, "reload" refetches the
     * card whose key the action carries, and other names are ignored.
     */
    override fun onChanged(action: ActionEvent) {
        if (!ActionUtils.isValid(action)) {
            return
        }
        when {
            ActionUtils.isNamed(action, "legoCallNative/reloadList") -> {
                fetchData()
            }
            ActionUtils.isNamed(action, "legoCallNative/reload") -> {
                reloadCard(ActionUtils.getKey(action))
            }
        }
    }

    /**
     * 添加蒙层引导模块
     */
    fun addSpotLightGuide(observer: ISpotLightGuide) {
        SpotLightHelper.addGuide(observer)
    }

    /**
     * 完成蒙层引导
     */
    fun removeSpotLightGuide() {
        SpotLightHelper.removeGuide()
    }

    /**
     * 通过构造器来创建
     */
    class Builder2(var recyclerView: LegoRecyclerView) {
        /**
         * Set only through the deprecated setLayoutConfig; when present, build uses it as is, and
         * spanCount, configParams and exposeStrategy are not applied.
         */
        private var layoutConfig: LayoutConfig? = null
        private var cacheConfig: LayoutConfig2? = null
        private var dataProvider: IDataProvider? = null
        private var fragment: Fragment? = null
        private var callback: ExtensionCallBack? = null
        private var moduleProvider: IModuleProvider<ICard>? = null
        private var configParams: HashMap<String, Any?>? = null
        private var footerHolder: IFooterHolder? = null
        private var modules: ModuleList? = null
        private var spanCount: Int? = null
        private var exposeStrategy: ValidExposeStrategy? = null
        /**
         * Passed to CardManager.setLoadMoreThreshold; 0 unless setPreloadType is called.
         */
        private var preloadType: Int = 0
        private var pageKey = ""

        fun setFragment(fragment: Fragment?): Builder2 {
            this.fragment = fragment
            return this
        }

        fun setPreloadType(preloadType: Int): Builder2 {
            this.preloadType = preloadType
            return this
        }

        fun setCallback(back: ExtensionCallBack?): Builder2 {
            // A null argument keeps the previous value, as in setConfigParams and
            // setExposeStrategy; setFooterHolder and setModuleProvider do accept null.
            back?.apply {
                this@Builder2.callback = this
            }
            return this
        }

        fun setSpanCount(spanCount: Int): Builder2 {
            this.spanCount = spanCount
            return this
        }

        fun setConfigParams(data: HashMap<String, Any?>?): Builder2 {
            data?.apply { this@Builder2.configParams = this }
            return this
        }

        fun setExposeStrategy(strategy: ValidExposeStrategy?): Builder2 {
            strategy?.apply { this@Builder2.exposeStrategy = this }
            return this
        }

        fun setFooterHolder(footerHolder: IFooterHolder?): Builder2 {
            this.footerHolder = footerHolder
            return this
        }

        /**
         * 通过自定义模块提供者 来创建所支持的模块。
         * 该模块优先级会比 普通模块高，可以重载普通模块实现
         * 尾部模块不可重载
         */
        fun setModuleProvider(provider: IModuleProvider<ICard>?): Builder2 {
            this.moduleProvider = provider
            return this
        }

        fun setModuleProviderWithDefaults(provider: IModuleProvider<ICard>?): Builder2 {
            // A null provider leaves the current moduleProvider unchanged; otherwise it is
            // combined with a new DefaultModuleProvider.
            provider?.let { it ->
                val defaultProvider = DefaultModuleProvider()
                this.moduleProvider = CompositeProvider(defaultProvider, it)
            }
            return this
        }

        fun setCacheConfig(config: LayoutConfig2): Builder2 {
            this.cacheConfig = config
            return this
        }

        /**
         * 页面区分码，获取数据及缓存时使用
         */
        fun setPageKey(key: String): Builder2 {
            this.pageKey = key
            return this
        }

        /**
         * 设置数据源提供者
         */
        fun setDataProvider(provider: IDataProvider): Builder2 {
            this.dataProvider = provider
            return this
        }

        /**
         * 设置本地静态数据列表
         */
        fun setModules(list: List<ModuleEntity>?): Builder2 {
            // Wrapped at once with ModuleList.from, so a null list is handled by that factory.
            this.modules = ModuleList.from(list)
            return this
        }

        /**
         * 优先使用 builder.setSpanCount() / builder.setConfigParams() 来实现或全部拍平。
         * 不再建议直接设置 LayoutConfig
         */
        @Deprecated("不再建议直接设置LayoutConfig, 全部拍平到此Builder中设置")
        fun setLayoutConfig(config: LayoutConfig): Builder2 {
            this.layoutConfig = config
            return this
        }

        fun build(): Lego {
            // The footer holder goes onto the recycler view before init, as part of its setup.
            footerHolder?.apply {
                recyclerView.setFooterHolder(this)
            }
            val lc = layoutConfig ?: createLayoutConfig()
            // The same callback reaches the layout config, the load state and the card manager,
            // which covers the three receivers startWithCallbacks sets.
            lc.setCallback(callback)
            lc.setDataProvider(pageKey, dataProvider)
            recyclerView.init(lc)
            val cm = createCardManager(lc)
            // Without setCacheConfig a default LayoutConfig2 is used, so whether start reads the
            // cache depends on its defaults.
            val cacheConfig = cacheConfig ?: LayoutConfig2()
            val pageKey = pageKey
            val loadState = LoadState(recyclerView, pageKey)
            callback?.let { loadState.setCallback(it) }

            val context = recyclerView.context
            val modules = ModuleCache(context, pageKey)
            // dataProvider and moduleList are assigned after construction; the nested builder can
            // use the private setter.
            return Lego(cm, cacheConfig, loadState, modules, pageKey).also {
                it.dataProvider = dataProvider
                it.moduleList = this.modules
            }
        }

        private fun createLayoutConfig(): LayoutConfig {
            val lc = LayoutConfig()
            spanCount?.apply { lc.setSpanCount(this) }
            configParams?.apply { lc.setConfigParams(this) }
            exposeStrategy?.apply { lc.setExposeStrategy(this) }
            return lc
        }

        private fun createCardManager(lc: LayoutConfig): CardManager {
            return CardManager(recyclerView, wrapProvider(moduleProvider), lc).also {
                fragment?.let { f -> it.setFragment(f) }
                it.key = pageKey
                callback?.let { cb -> it.setCallback(cb) }
                it.setLoadMoreThreshold(preloadType)
            }
        }

        /**
         * With no user provider a DefaultModuleProvider is used. It is passed ahead of
         * DefaultCardProvider, and the pair is wrapped with FooterCardProvider, which handles the
         * footer card.
         */
        private fun wrapProvider(userProvider: IModuleProvider<ICard>?): IModuleProvider<ICard> {
            // 尾部模块不可重载
            val original = userProvider ?: DefaultModuleProvider()
            return CompositeProvider(original, DefaultCardProvider()).let {
                FooterWrapperProvider(it, FooterCardProvider()) // 保证尾部卡片不重载
            }
        }

        /**
         * 默认卡片提供者
         */
        class DefaultCardProvider : IModuleProvider<ICard> {
            /**
             * Maps moduleType to a card: 2 gives DslCard, 3 gives a HeaderCard built from
             * entity.withHeader(), and so on up to 6. A null entity or any other type gives null.
             */
            override fun getModule(entity: ModuleEntity?): ICard? {
                return when (entity?.moduleType ?: return null) {
                    2 -> DslCard()
                    3 -> HeaderCard(entity.withHeader())
                    4 -> AdBannerCard()
                    5 -> GridCard()
                    6 -> DependCard()
                    else -> null
                }
            }
        }

        /**
         * 结尾附加卡片提供者
         */
        class FooterCardProvider : IModuleProvider<ICard> {
            override fun getModule(entity: ModuleEntity?): ICard? {
                // Handles the "_footer" entity added in dispatchModules. Any other entity with a
                // non-empty dslUrl becomes a DslCard2. A null entity gives a null dslUrl, so it
                // falls through to null.
                if ("_footer" == entity?.moduleKey) {
                    return FooterCard()
                }
                if (!entity?.dslUrl.isNullOrEmpty()) {
                    return DslCard2()
                }
                return null
            }
        }
    }

}
