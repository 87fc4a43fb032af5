package com.cytavel.library.lego.core

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.ILifeCircleListener
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * Turns a page's modules into cards on its list: makes the card of each new module, gives every
 * card its data, drops the cards whose module went and puts the cards' adapters in the modules'
 * order. Carries the page's events to the cards that observe them, and the page's lifecycle.
 */
abstract class ModuleManager<T : ICard>(
    val recyclerView: LegoRecyclerView,
    private val moduleProvider: IModuleProvider<T>
) : IModuleManager<T> {

    val context: Context
        get() = recyclerView.context

    /** The page's cards by module key, in the modules' order. */
    val moduleMap = LinkedHashMap<String, T>()

    /** The id the next card takes. */
    var cardId = 1

    var fragment: Fragment? = null
        private set

    /** The events the cards send; observers see each one. */
    val eventData = MutableLiveData<ActionEvent>()

    val lifeCircleListeners = ArrayList<ILifeCircleListener>()

    var extensionCallBack: ExtensionCallBack? = null
        private set

    private var refreshListener: (() -> Unit)? = null
    private val eventObservers = ArrayList<Observer<ActionEvent>>()

    /** Whether the page shows a footer after its cards. */
    val footerSupport: LegoRecyclerView
        get() = recyclerView

    fun setFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    fun setCallback(callback: ExtensionCallBack?) {
        extensionCallBack = callback
    }

    fun getCallback(): ExtensionCallBack? = extensionCallBack

    fun setRefreshListener(listener: () -> Unit) {
        refreshListener = listener
    }

    fun addEventObserver(observer: Observer<ActionEvent>) {
        if (observer in eventObservers) return
        eventObservers.add(observer)
        eventData.observeForever(observer)
    }

    fun findCardByKey(key: String?): T? = key?.let { moduleMap[it] }

    fun composeModules(
        moduleEntities: List<ModuleEntity>,
        dataType: LegoDataSource,
        isNotifyWhileAllCreated: Boolean,
        onlyUpdateCreatedModules: (Boolean) -> Unit
    ) = updateModules(moduleEntities, dataType, isNotifyWhileAllCreated, onlyUpdateCreatedModules)

    override fun updateModules(
        moduleEntities: List<ModuleEntity>,
        dataType: LegoDataSource,
        onlyUpdateCreatedModules: (Boolean) -> Unit
    ) = updateModules(moduleEntities, dataType, true, onlyUpdateCreatedModules)

    /**
     * Cards already on the page keep their place in the new order and only take the new data;
     * onlyUpdateCreatedModules is told true when no card had to be made.
     */
    override fun updateModules(
        moduleEntities: List<ModuleEntity>,
        dataType: LegoDataSource,
        isNotifyWhileAllCreated: Boolean,
        onlyUpdateCreatedModules: (Boolean) -> Unit
    ) {
        val ordered = ArrayList<T>()
        var created = false
        for (entity in moduleEntities) {
            val key = entity.moduleKey ?: continue
            var card = moduleMap[key]
            if (card == null) {
                card = moduleProvider.getModule(entity) ?: continue
                card.key = key
                card.bindEntity(entity)
                addModule(card)
                card = moduleMap[key] ?: continue
                created = true
            } else {
                card.bindEntity(entity)
            }
            ordered.add(card)
        }
        moduleMap.values.filter { it !in ordered }.forEach {
            moduleMap.remove(it.key)
            onModuleRemoved(it)
        }
        val dataByKey = moduleEntities.associateBy { it.moduleKey }
        for (card in ordered) {
            card.onDataRefresh(dataByKey[card.key]?.moduleData, dataType)
            card.afterDataRefresh()
        }
        if (isNotifyWhileAllCreated) {
            recyclerView.setAdapters(ordered.flatMap { it.adapters })
        }
        onlyUpdateCreatedModules(!created)
    }

    open fun onModuleRemoved(module: T) {
        module.onDetachPage()
        module.eventObserver?.let {
            eventObservers.remove(it)
            eventData.removeObserver(it)
        }
        module.lifeCircleListener?.let { lifeCircleListeners.remove(it) }
        module.onDestroy()
    }

    /**
     * Asks the cards that load further pages of their own for their next one.
     */
    fun requestLoadMore() {
        moduleMap.values.forEach {
            if (it is ILoadMore && it.canLoadMore()) {
                it.loadMore()
            }
        }
    }

    open fun onValidResume() {}

    open fun onValidPause() {}

    open fun onResume() {
        lifeCircleListeners.forEach { it.onResume() }
        moduleMap.values.forEach { it.onResume() }
        onValidResume()
    }

    open fun onPause() {
        lifeCircleListeners.forEach { it.onPause() }
        moduleMap.values.forEach { it.onPause() }
        onValidPause()
    }

    open fun onDestroy() {
        lifeCircleListeners.forEach { it.onStop() }
        eventObservers.forEach { eventData.removeObserver(it) }
        eventObservers.clear()
        moduleMap.values.forEach {
            it.onDetachPage()
            it.onDestroy()
        }
        moduleMap.clear()
        lifeCircleListeners.clear()
    }
}
