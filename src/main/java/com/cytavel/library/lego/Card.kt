package com.cytavel.library.lego

import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.engine.support.ModulePerformance
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.ICardChangeListener
import com.cytavel.library.lego.protocol.ILifeCircleListener
import com.cytavel.library.lego.protocol.IRequestCommand
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * Base of the lego cards: the module it shows (key, page, style URL, tracking, header attributes),
 * the page it sits on, and the events it sends to the page.
 */
abstract class Card : ICard {

    private var cardId = 0
    private var cardKey = ""
    private var changeListener: ICardChangeListener? = null
    private var command: IRequestCommand? = null
    private var config: LayoutConfig? = null
    private var events: MutableLiveData<ActionEvent>? = null
    private var observer: Observer<ActionEvent>? = null
    private var lifeCircle: ILifeCircleListener? = null

    var context: Context? = null
        private set
    var parent: ViewGroup? = null
        private set
    var fragment: Fragment? = null
        private set

    var pageKey: String = ""
    var dslUrl: String? = null
    var trackParam: Map<String, Any?>? = null
    private var extraAttribute: Map<String, Any?>? = null

    var isAttachState: Boolean = false

    /** The source of the data last given to the card. */
    var dataSource: LegoDataSource? = null
        private set

    private var layoutType: LayoutType = LayoutType.SIMPLE

    val gs = Gson()

    val performance: IModulePerformance = ModulePerformance { cardKey }

    /** The layout of the card's items. */
    abstract fun layout(): LayoutModel

    override fun getId(): Int = cardId

    override fun setId(id: Int) {
        cardId = id
    }

    override fun getKey(): String = cardKey

    override fun setKey(key: String) {
        cardKey = key
    }

    override fun bindEntity(entity: ModuleEntity) {
        pageKey = entity.pageKey ?: ""
        dslUrl = entity.dslUrl
        trackParam = entity.trackParam
        extraAttribute = entity.extraAttribute
    }

    override fun getChangeLister(): ICardChangeListener? = changeListener

    override fun setChangeLister(listener: ICardChangeListener?) {
        changeListener = listener
    }

    override fun getRequestCommand(): IRequestCommand? = command

    override fun setRequestCommand(command: IRequestCommand?) {
        this.command = command
    }

    override fun getLayoutConfig(): LayoutConfig? = config

    override fun setLayoutConfig(config: LayoutConfig?) {
        this.config = config
    }

    override fun getEventData(): MutableLiveData<ActionEvent>? = events

    override fun setEventData(eventData: MutableLiveData<ActionEvent>?) {
        events = eventData
    }

    override fun getEventObserver(): Observer<ActionEvent>? = observer

    override fun setEventObserver(observer: Observer<ActionEvent>?) {
        this.observer = observer
    }

    override fun getLifeCircleListener(): ILifeCircleListener? = lifeCircle

    /** The listener the page tells of its resume, pause and stop. */
    fun setLifeCircleListener(listener: ILifeCircleListener?) {
        lifeCircle = listener
    }

    override fun onAttachPage(parent: ViewGroup) {
        this.parent = parent
        this.context = parent.context
    }

    override fun onAttachFragment(fragment: Fragment?) {
        this.fragment = fragment
    }

    override fun onDetachPage() {
        isAttachState = false
    }

    fun createAdapters() {
        createAdapters(config)
    }

    override fun afterAddAdapters() {}

    override fun onCreate() {}

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        dataSource = legoDataSource
    }

    override fun afterDataRefresh() {}

    override fun refresh() {}

    override fun onPause() {}

    override fun onResume() {}

    override fun onDestroy() {}

    /**
     * Shows the card's current items; the page is told the card changed.
     */
    open fun show() {
        changeListener?.onCardChanged(this)
    }

    open fun notifyChange(position: Int) {
        changeListener?.onCardChanged(this)
    }

    fun setLayoutTypeValue(type: LayoutType) {
        layoutType = type
    }

    open fun getLayoutType(): LayoutType = layoutType

    /**
     * The page's extra parameter of that name.
     */
    fun getExtra(key: String): Any? = config?.configParams?.get(key)

    /** The module's header attributes. */
    fun getExtraAttribute(): ExtraAttribute = ExtraAttribute(extraAttribute)

    /**
     * Sends an event to the page: the cards that listen for it (the one keyed by the action) and
     * the page engine.
     */
    fun sendDataEvent(action: String, data: Any?) {
        val eventData = events ?: return
        val event = ActionEvent(action, data)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            eventData.value = event
        } else {
            eventData.postValue(event)
        }
    }

    /**
     * A call of the card's script to the app, by URL ("legoCallNative/reload" and the like); it
     * reaches the page engine as an event.
     */
    fun callNative(url: String, params: Map<String, Any?>?) {
        sendDataEvent(url, params)
    }

    /** Typed access to the module's header attributes. */
    class ExtraAttribute(private val attribute: Any?) {
        @Suppress("UNCHECKED_CAST")
        fun <T> getData(): T? = attribute as? T
    }
}
