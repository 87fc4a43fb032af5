/*
 * Manages ICard modules on a LegoRecyclerView. On construction it registers a load-more scroll
 * listener and an exposure scroll listener, and it takes the page key from the layout config.
 * Adding a card gives it an id, this change listener, the request command, config, load-more
 * callbacks, page, fragment, extension, adapters and event observers, and then calls onCreate.
 * Under the AFTER_CREATE notify strategy the card's adapters are pushed to the RecyclerView at
 * once. Resume and pause are forwarded to the exposure listener; onDestroy releases both listeners
 * and clears every scroll listener.
 */
package com.cytavel.library.lego.core

import androidx.lifecycle.LifecycleObserver
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.ICardChangeListener
import com.cytavel.library.lego.protocol.IRequestCommand
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.LayoutExtension
import com.cytavel.library.lego.support.expose.ExposeScrollListener

/**
 * 卡片模块管理者
 *
 *
 * 主要功能有：
 *
 *
 * 1. 卡片模块插入 （支持插入[IRequestCommand] ）
 * 2. 分页逻辑分发
 * 3. 卡片频道的曝光统计分发
 * 4. 其他基本功能与[IModuleManager]一致
 */

class CardManager(
    recyclerView: LegoRecyclerView,
    moduleProvider: IModuleProvider<ICard>,
    layoutConfig: LayoutConfig
) : ModuleManager<ICard>(recyclerView, moduleProvider), LifecycleObserver,
    ICardChangeListener {

    fun setLoadMoreThreshold(i: Int) {
        loadMoreListener.setThreshold(i)
    }

    private fun initExposeListener() {
        // The null guard keeps a single exposure listener registered even if this is called again.
        if (null == exposeListener) {
            val listener = ExposeScrollListener(
                recyclerView,
                this
            )
            exposeListener = listener
            recyclerView.addOnScrollListener(listener)
        }
    }

    /**
     * Turns load-more scrolling back on each time a data source is set, and hands the source to
     * the exposure listener if one exists.
     */
    fun setDataSource(legoDataSource: LegoDataSource, isNewData: Boolean = true) {
        loadMoreListener.setLoadMoreEnabled(true)
        exposeListener?.setDataSource(legoDataSource)
    }

    override fun onValidResume() {
        super.onValidResume()
        exposeListener?.onResume()
    }

    override fun onValidPause() {
        super.onValidPause()
        exposeListener?.onPause()
    }

    override fun addModule(module: ICard) {
        attachCard(module)
    }


    private fun attachCard(card: ICard) {
        val key = card.key
        // Cards are keyed; a card whose key is already present is ignored and gets no id, adapters
        // or onCreate call.
        if (moduleMap.keys.contains(key)) {
            return
        }
        // Post-increment: the card takes the current cardId and the counter advances, e.g. 3 then
        // 4; findCardByPosition matches cards on this id.
        card.id = cardId++
        card.changeLister = this
        card.requestCommand = requestCommand
        card.layoutConfig = layoutConfig
        attachLoadMore(card)
        card.onAttachPage(recyclerView)
        card.onAttachFragment(fragment)
        attachExtension(card)
        // Adapters are created only after the card has its config, load-more callback, page,
        // fragment and extension set.
        card.createAdapters(layoutConfig)
        // The card is stored in moduleMap before onCreate runs, so its key already counts as taken
        // during onCreate.
        moduleMap[key] = card
        card.eventData = this.eventData
        card.eventObserver?.let {
            addEventObserver(it)
        }
        card.lifeCircleListener?.let {
            lifeCircleListeners.add(it)
        }
        card.onCreate()
        extensionCallBack?.onModuleAdded(card)
        //根据事件模式启动
        if (LayoutConfig.ModuleNotifyStrategy.AFTER_CREATE == layoutConfig.notifyStrategy) {
            recyclerView.addAdapters(card.adapters)
            card.afterAddAdapters()
        }
    }

    private fun attachExtension(card: ICard) {
        if (card is ILayout) {
            card.setExtension(LayoutExtension(context, card).apply {
                setExtensionConfig(layoutConfig.extensionConfig)
            })
        }
    }


    private fun attachLoadMore(card: ICard) {
        if (card is ILoadMore) {
            setLoadMoreCallback(card)
        }

    }

    private fun setLoadMoreCallback(more: ILoadMore) {
        // Each load-more state reported by the card maps to the matching RecyclerView call.
        more.setLoadMoreStatusListener(object : ILoadMoreCallback {
            override fun onLoading() {
                recyclerView.onLoading()
            }

            override fun onLoadEnd() {
                recyclerView.loadEnd()
            }

            override fun onLoadEndWithNoMore() {
                recyclerView.loadEndWithNoMore()
            }
        })
    }

    /**
     * 更新adapter
     *
     * @param adapters
     */
    fun updateAdapters(adapters: List<LayoutViewAdapter>) {
        recyclerView.setAdapters(adapters)
    }

    fun findCardByPosition(position: Int): ICard? {
        val itemAdapter = recyclerView.findAdapterPosition(position)
        // When no adapter is found the id falls back to 0, so the search then matches a card whose
        // id is 0, if there is one.
        val id = itemAdapter?.cardId ?: 0
        moduleMap.values.forEach {
            if (it.id == id) {
                return it
            }
        }
        return null
    }

    var requestCommand: IRequestCommand? = null

    override fun onCardItemsChanged(card: ICard, count: Int) {

    }

    override fun onCardChanged(card: ICard) {

    }

    private var exposeListener: ExposeScrollListener? = null

    /**
     * 配置信息
     */
    var layoutConfig: LayoutConfig = layoutConfig
    /**
     * 分页加载监听
     */
    private val loadMoreListener: OnLoadMoreScrollerListener = OnLoadMoreScrollerListener(recyclerView, this)

    /**
     * 页面/频道名
     */
    var key: String? = ""

    override fun onModuleRemoved(module: ICard) {
        super.onModuleRemoved(module)
        // Adapters are removed only for the STAGGER_RV engine or when removal is enabled in the
        // config; otherwise they stay in the RecyclerView.
        if (LayoutConfig.LayoutEngine.STAGGER_RV == layoutConfig.engine || layoutConfig.isRemoveAdaptersEnabled) {
            recyclerView.removeAdapters(module.adapters)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        exposeListener?.release()
        loadMoreListener.release()
        // After releasing the two listeners this class owns, this clears every scroll listener on
        // the RecyclerView, including ones it did not add.
        recyclerView.clearOnScrollListeners()
    }

    /**
     * The property initializers above run first, in declaration order, so loadMoreListener already
     * exists and exposeListener is null here; key is then replaced by the config's page key.
     */
    init {
        recyclerView.addOnScrollListener(loadMoreListener)
        initExposeListener()
        key = layoutConfig.pageKey
    }

}
