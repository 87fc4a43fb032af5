/*
 * Renders a style-driven card into a host ViewGroup, starting from a style URL, a raw style string
 * or preloaded metadata. Each path ends in postStyleLoad, which queues the work on styleState. The
 * queued work then runs applyStyleModel and renderLayout, which either builds a new CardNode and
 * widget or updates the node already shown. The loader keeps currentNode, and reads the current
 * style model, config and JS engine back from styleState. Results go to the config's session and
 * to loadStateListener; sessionType 0 marks full loads and 1 marks data-only updates, and JS
 * lifecycle calls are only made for 0.
 */
package com.cytavel.magiccube.v2

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.error.ErrorCodes
import com.cytavel.magiccube.utils.ContextUtils2
import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.utils.ThrowableUtils
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.js.JsEngineHelper
import com.cytavel.magiccube.v2.log.CardLogger
import com.cytavel.magiccube.v2.node.CardNode
import com.cytavel.magiccube.v2.node.IVNodeEngine
import com.cytavel.magiccube.v2.node.NodeEngineFactory
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.widget.IOnWidgetAttachToWindowChanged
import com.cytavel.magiccube.widget.IWidgetAttachToWindow
import java.lang.ref.WeakReference

class MagicCubeLoader(view: ViewGroup) {

    /**
     * The host is held weakly so the loader does not keep the view or its Activity alive; once the
     * view is collected, context and activity return null and loads stop early.
     */
    private val viewRef: WeakReference<ViewGroup> = WeakReference(view)

    /**
     * Null before the first successful render and after releaseLayoutNow; whether it is null
     * decides whether renderLayout builds a new tree or updates this one in place.
     */
    private var currentNode: CardNode? = null
    private val nodeEngine: IVNodeEngine = NodeEngineFactory.create()
    /**
     * The same node engine later builds and renders nodes, and every apply, release and failure
     * step below runs through styleState.post.
     */
    val styleState = CardEvents().apply { bindNodeEngine(nodeEngine) }

    private val styleLoader = StyleLoader(styleState)

    private var loadStateListener: OnLoadStateListener? = null

    val context: Context?
        get() = viewRef.get()?.context

    val activity: Activity?
        get() = ContextUtils2.findActivity(context)

    /**
     * Created on first use; applyStyleModel rebinds it to each applied engine, and initJsEngine
     * hands it to the config's engine listener.
     */
    private val jsHelper: JsEngineHelper by lazy {
        JsEngineHelper()
    }

    fun setOnLoadStateListener(loadStateListener: OnLoadStateListener) {
        this.loadStateListener = loadStateListener
    }

    /**
     * Returns null while nothing has been rendered.
     */
    fun findNode(nodeId: String): CardNode? {
        return currentNode?.findNode(nodeId)
    }

    /**
     * Only acts when a style, config and engine are all current and the URL matches the style
     * shown; otherwise it returns without any callback, and no session start is reported.
     */
    fun updateData(url: String, data: Map<String, Any?>) {
        val styleModel = styleState.currentStyleModel() ?: return
        val magicConfig = styleState.currentConfig() ?: return
        val jsEngine = styleState.currentJsEngine() ?: return
        if (url != styleModel.styleUrl) return

        // A HashMap is passed straight in, while any other map is first copied into a new HashMap;
        // for example hashMapOf("a" to 1) is passed as is and mapOf("a" to 1) is copied.
        val cardData = if (data is HashMap) {
            CardData(data)
        } else {
            CardData(HashMap(data))
        }

        // If the current model is not a valid view model, the update is dropped silently;
        // otherwise it is posted with sessionType 1.
        if (styleModel.isValidViewModel()) {
            cardData.bindLayout(styleModel.layoutModel)
            postStyleLoad(styleModel, jsEngine, magicConfig, cardData, 1)
        }
    }

    fun loadMetaData(metaData: IMetaData, magicConfig: CubeConfig) {
        // The metadata is removed from the preloader before anything is checked, so it is consumed
        // even when this call falls back to loadUrl.
        StylePreloader.removeMetaData(metaData)

        val style = metaData.styleUrl()
        val data = metaData.data()
        val styleModel = metaData.styleModel()
        val jsEngine = metaData.jsEngine()

        // If any preloaded piece is missing or not ready, the call falls back to a full loadUrl
        // with the same URL and data, which validates them and starts its own session.
        if (!metaData.isReady() || styleModel == null || !styleModel.isValidViewModel() || jsEngine == null) {
            loadUrl(style, data, magicConfig)
            return
        }

        magicConfig.session?.onLoadStart()

        val cardData = CardData(metaData.data())

        // Unlike the check in loadUrl, this one also requires the preloaded engine to be the
        // engine already current.
        val currentStyleModel = styleState.currentStyleModel()
        val currentNode = currentNode

        // Same engine, style and data are already shown: nothing to reload
        if (styleState.currentJsEngine() == jsEngine && currentStyleModel != null && currentStyleModel.isValidViewModel() && currentStyleModel.styleUrl == style && currentStyleModel.layoutModel != null && currentNode?.data()?.rawData() == cardData.rawData()) {
            loadStateListener?.onLoadSuccess()
            return
        }

        cardData.bindLayout(styleModel.layoutModel)

        magicConfig.session?.onUsePreload()
        // In loadUrl the engine is set up by styleLoader through a JSEngineInitializer; here the
        // preloaded engine is initialized directly before the config is prepared.
        JSEngineInitializer.initialize(jsEngine, magicConfig, this)
        styleState.prepareConfig(magicConfig)

        postStyleLoad(styleModel, jsEngine, magicConfig, cardData, 0)
    }

    /**
     * If the view has been collected, this returns with no callback at all. A null or blank URL or
     * null data is reported synchronously to both the session and the listener.
     */
    fun loadUrl(url: String?, data: Map<String, Any?>?, magicConfig: CubeConfig, skipCacheCheck: Boolean = false) {
        val viewGroup = viewRef.get() ?: return

        if (url == null || url.isBlank()) {
            magicConfig.session?.onLoadFailed(ErrorCodes.invalidUrl(), "invalid_url")
            loadStateListener?.onLoadFailed(ErrorCodes.invalidUrl(), "invalid_url")
            return
        }

        if (data == null) {
            magicConfig.session?.onLoadFailed(ErrorCodes.invalidData(), "invalid_data")
            loadStateListener?.onLoadFailed(ErrorCodes.invalidData(), "invalid_data")
            return
        }

        magicConfig.session?.onLoadStart()

        val cardData = if (data is HashMap) {
            CardData(data)
        } else {
            CardData(HashMap(data))
        }

        val currentStyleModel = styleState.currentStyleModel()
        val currentNode = currentNode

        // If the same URL, a parsed valid layout and equal raw data are already shown, success is
        // reported without reloading. skipCacheCheck forces a reload, and the engine is not
        // compared here.
        if (!skipCacheCheck &&
                currentStyleModel != null &&
                currentStyleModel.isValidViewModel() &&
                currentStyleModel.styleUrl == url &&
                currentStyleModel.layoutModel != null &&
                currentNode?.data()?.rawData() == cardData.rawData()) {
            loadStateListener?.onLoadSuccess()
            return
        }

        val context = viewGroup.context

        // The config is only prepared at this point; it becomes current later through applyConfig
        // in applyStyleModel.
        styleState.prepareConfig(magicConfig)

        val jsEngineInitializer = JSEngineInitializer(context)
            .setLoader(this)
            .setConfig(magicConfig)
            .setData(cardData)

        // On success, non-empty data delivered with the style is merged into the card data, and
        // the HTTP listener receives the merged map before the load is posted. On failure, the
        // error is logged and sent to the session, and the listener is notified through
        // postLoadFailed.
        styleLoader.load(
            url,
            magicConfig.session,
            jsEngineInitializer,
            { styleModel: StyleModel, jsEngine: IJsEngine, styleData: Map<String, Any?>? ->
                if (styleData != null && styleData.isNotEmpty()) {
                    cardData.merge(styleData)
                    magicConfig.callbacks?.httpListener?.onDataUpdated(cardData.toMap())
                }
                postStyleLoad(styleModel, jsEngine, magicConfig, cardData, 0)
            },
            { _: String, code: Int, message: String ->
                CardLogger.log("handleStyleLoadFailure >> $url : $code : $message")
                magicConfig.session?.onStyleLoadFailed(code, message)
                postLoadFailed(code, message, magicConfig)
            }
        )
    }

    /**
     * The MD5 of the style content serves as its URL, so identical strings share one cache key and
     * then follow the normal loadUrl path.
     */
    fun loadStyleString(styleString: String?, data: Map<String, Any?>?, magicConfig: CubeConfig, skipCacheCheck: Boolean = false) {
        val styleUrl = Md5Utils.encode(styleString) ?: ""

        var styleModel = styleLoader.getCachedStyle(styleUrl)
        // The string is re-parsed when nothing is cached, when the cached model is invalid, or
        // when it is stored under a different URL.
        if (styleModel == null || !styleModel.isValidViewModel() || styleModel.styleUrl != styleUrl) {
            styleModel = StyleModel().apply {
                this.styleString = styleString
                this.styleUrl = styleUrl
            }

            styleModel.layoutModel = styleModel.parseViewModel()
        }

        // The model is stored under the hash key in both caches before loadUrl is called with that
        // key.
        StyleManager.cacheStyleString(styleUrl, styleModel)
        styleLoader.cacheStyle(styleUrl, styleModel)

        loadUrl(styleUrl, data, magicConfig, skipCacheCheck)
    }

    /**
     * The work runs later, and by then another load may have taken over the view. If the session
     * differs, or the view or context is gone, the result is dropped. The engine is destroyed in
     * that case unless it is the engine currently in use.
     */
    private fun postStyleLoad(styleModel: StyleModel, jsEngine: IJsEngine, magicConfig: CubeConfig, cardData: CardData, sessionType: Int) {
        styleState.post {
            val currentSession = styleState.currentConfig()?.session
            val newSession = magicConfig.session
            // The view was reused by another load session in the meantime
            if (currentSession != null && newSession != null && !newSession.isSameSession(currentSession)) {
                CardLogger.log("onStyleLoadCompleteV2 >> 被复用(sessionId 发生改变)")
                if (styleState.currentJsEngine() != jsEngine) {
                    jsEngine.destroy()
                }
                return@post
            }

            if (viewRef.get() != null && ContextUtils2.isContextValid(context)) {
                applyStyleModel(styleModel, magicConfig, jsEngine, cardData, sessionType)
            } else {
                if (styleState.currentJsEngine() != jsEngine) {
                    jsEngine.destroy()
                }
            }
        }
    }

    /**
     * A failure is only reported when the view is alive, the context is valid and the session has
     * not been replaced; the session itself was already notified by the loadUrl failure callback.
     */
    private fun postLoadFailed(code: Int, message: String, magicConfig: CubeConfig) {
        styleState.post {
            if (viewRef.get() != null && ContextUtils2.isContextValid(context)) {
                val currentSession = styleState.currentConfig()?.session
                val newSession = magicConfig.session
                if (currentSession != null && newSession != null && !newSession.isSameSession(currentSession)) {
                    CardLogger.log("onStyleLoadFailedV2 >> 被复用(sessionId 发生改变)")
                    return@post
                }
                loadStateListener?.onLoadFailed(code, message)
            }
        }
    }

    /**
     * The layout release is queued through post, while the current engine and styleState are torn
     * down right away.
     */
    fun destroy() {
        releaseLayout()
        styleState.currentJsEngine()?.destroy()
        styleState.destroy()
    }

    /**
     * The JS engine gets onUnload only when the layout enables JS lifecycle. The node is then
     * released and styleState reset, so the next render builds a fresh tree.
     */
    private fun releaseLayoutNow() {
        val layoutModel = styleState.currentStyleModel()?.layoutModel
        if (layoutModel != null && layoutModel.enableJSLifecycle()) {
            styleState.currentJsEngine()?.onUnload()
        }
        currentNode?.release()
        currentNode = null
        styleState.reset()
    }

    /**
     * Queued so that it runs in order with the other steps posted on styleState.
     */
    private fun releaseLayout() {
        styleState.post {
            releaseLayoutNow()
        }
    }

    /**
     * Makes the config current and binds the engine. A style with a different URL queues a release
     * of the old layout.
     */
    private fun applyStyleModel(styleModel: StyleModel, magicConfig: CubeConfig, jsEngine: IJsEngine, cardData: CardData, sessionType: Int) {
        styleState.applyConfig(magicConfig)
        magicConfig.session?.onApplyStart(sessionType)

        val currentStyleModel = styleState.currentStyleModel()

        if (currentStyleModel?.styleUrl != styleModel.styleUrl) {
            releaseLayout()
        }

        // A replaced engine is destroyed, but an engine that is applied again is kept.
        if (styleState.currentJsEngine() != jsEngine) {
            styleState.currentJsEngine()?.destroy()
        }

        styleState.updateJsEngine(jsEngine)
        jsHelper.bindEngine(jsEngine)

        val layoutModel = styleModel.layoutModel
        // A missing layout model is reported to the listener only; the session gets no failure
        // call here.
        if (layoutModel == null) {
            loadStateListener?.onLoadFailed(ErrorCodes.viewModelNotParsed(), "ViewModel 没有解析")
        } else {
            nodeEngine.bindStyleState(styleState)
            renderLayout(styleModel, layoutModel, magicConfig, cardData, sessionType)
        }
    }

    private fun renderLayout(styleModel: StyleModel, layoutModel: LayoutViewModel, magicConfig: CubeConfig, cardData: CardData, sessionType: Int) {
        magicConfig.session?.onNodeBuildStart(sessionType)
        styleState.updateLayoutModel(layoutModel)
        // A null currentNode sends the first render down the build path; otherwise the node
        // already shown is updated with the new data.
        val currentNode = currentNode
        if (currentNode == null) {
            buildVirtualNode(styleModel, layoutModel, magicConfig, cardData, sessionType)
        } else {
            updateExistingNode(currentNode, styleModel, magicConfig, cardData, sessionType)
        }
    }

    private fun buildVirtualNode(styleModel: StyleModel, layoutModel: LayoutViewModel, magicConfig: CubeConfig, cardData: CardData, sessionType: Int) {
        var cardNode: CardNode?
        var errorMessage: String? = null

        // A thrown exception and a null result are both reported as nodeParseFailed; the message
        // is the exception text or a default string.
        try {
            cardNode = nodeEngine.createNode(layoutModel, cardData)
        } catch (e: Throwable) {
            cardNode = null
            e.printStackTrace()
            errorMessage = e.toString()
        }

        if (cardNode == null) {
            val message = errorMessage ?: "虚拟节点解析失败"
            magicConfig.session?.onNodeBuildFailed(ErrorCodes.nodeParseFailed(), message, sessionType)
            loadStateListener?.onLoadFailed(ErrorCodes.nodeParseFailed(), message)
            return
        }

        magicConfig.session?.onNodeBuildEnd(sessionType)
        styleState.onNodeReady(sessionType)
        renderWidget(styleModel, cardNode, magicConfig, sessionType)
    }

    private fun renderWidget(styleModel: StyleModel, node: CardNode, magicConfig: CubeConfig, sessionType: Int) {
        // Existing views are removed only after render returns, so a render exception leaves the
        // previous card on screen.
        val viewGroup = viewRef.get() ?: return
        try {
            magicConfig.session?.onRenderStart(sessionType)

            val render = nodeEngine.createRender().withConfig(magicConfig)
                .withStyleState(styleState)
            val widget = render.render(viewGroup.context, node)

            magicConfig.session?.onRenderEnd(sessionType)

            viewGroup.removeAllViews()

            val view = widget.view
            // Only views implementing IWidgetAttachToWindow forward attach and visibility events.
            // The node is always told of these events, but JS is only told for full loads with JS
            // lifecycle enabled. The engine is read from styleState when the posted block runs, so
            // the event goes to whichever engine is current at that time.
            if (view is IWidgetAttachToWindow) {
                view.setWidgetAttachToWindowChanged(object : IOnWidgetAttachToWindowChanged {

                    override fun onAttachedToWindow() {
                        node.onAttachedToWindow()
                        if (styleModel.layoutModel?.enableJSLifecycle() == true && sessionType == 0) {
                            view.post {
                                if (!ContextUtils2.isContextValid(view.context)) return@post
                                dispatchJsVisibility(styleState.currentJsEngine(), true)
                            }
                        }
                    }

                    override fun onDetachedFromWindow() {
                        node.onDetachedFromWindow()
                        if (styleModel.layoutModel?.enableJSLifecycle() == true && sessionType == 0) {
                            view.post {
                                if (!ContextUtils2.isContextValid(view.context)) return@post
                                dispatchJsVisibility(styleState.currentJsEngine(), false)
                            }
                        }
                    }

                    override fun onVisibilityChanged(isVisibility: Boolean) {
                        node.onVisibilityChanged(isVisibility)
                        if (styleModel.layoutModel?.enableJSLifecycle() == true && sessionType == 0) {
                            view.post {
                                if (!ContextUtils2.isContextValid(view.context)) return@post
                                dispatchJsVisibility(styleState.currentJsEngine(), isVisibility)
                            }
                        }
                    }

                })
            }

            viewGroup.addView(view)

            // currentNode and the style model are updated, and success is reported, only after the
            // new view has been added.
            currentNode = node
            styleState.updateStyleModel(styleModel)
            loadStateListener?.onLoadSuccess()

            // onLoad is posted to the view so that it runs after the view is attached, and it is
            // only sent for full loads.
            if (styleModel.layoutModel?.enableJSLifecycle() == true && sessionType == 0) {
                view.post {
                    if (!ContextUtils2.isContextValid(view.context)) return@post
                    initJsEngine(styleState.currentJsEngine(), magicConfig)
                }
            }
        } catch (e: Throwable) {
            val errorMessage = ThrowableUtils.stackTraceString(e)
            magicConfig.session?.onRenderFailed(ErrorCodes.renderFailed(), errorMessage, sessionType)
            loadStateListener?.onLoadFailed(ErrorCodes.renderFailed(), errorMessage)
        }
    }

    /**
     * The call runs through ThreadUtils.execute; with a null engine it does nothing.
     */
    private fun dispatchJsVisibility(jsEngine: IJsEngine?, isVisibility: Boolean) = ThreadUtils.execute {
        if (isVisibility) {
            jsEngine?.onShow()
        } else {
            jsEngine?.onHide()
        }
    }

    private fun setJsVisible(jsEngine: IJsEngine?, isVisible: Boolean, magicConfig: CubeConfig) = ThreadUtils.execute {
        jsEngine?.setVisible(isVisible)
    }

    /**
     * The engine's onLoad is called before the helper is handed to the listener, so the listener
     * receives an engine that has already been loaded.
     */
    private fun initJsEngine(jsEngine: IJsEngine?, magicConfig: CubeConfig) = ThreadUtils.execute {
        jsEngine?.onLoad()
        magicConfig.callbacks?.jsEngineListener?.onEngineHandler(jsHelper)
    }

    private fun updateExistingNode(node: CardNode, styleModel: StyleModel, magicConfig: CubeConfig, cardData: CardData, sessionType: Int) {
        // The node is updated in place with the new data. On failure, both the session and the
        // listener get nodeParseFailed, and no render is attempted.
        val isSuccess = try {
            nodeEngine.updateNode(node, cardData)
            magicConfig.session?.onNodeBuildEnd(sessionType)
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            magicConfig.session?.onNodeBuildFailed(ErrorCodes.nodeParseFailed(), e.toString(), sessionType)
            loadStateListener?.onLoadFailed(ErrorCodes.nodeParseFailed(), e.toString())
            false
        }
        if (isSuccess) {
            styleState.onNodeReady(sessionType)
            renderExistingNode(styleModel, node, magicConfig, sessionType)
        }
    }

    private fun renderExistingNode(styleModel: StyleModel, node: CardNode, magicConfig: CubeConfig, sessionType: Int) {
        val viewGroup = viewRef.get() ?: return
        try {
            magicConfig.session?.onRenderStart(sessionType)
            val render = nodeEngine.createRender().withConfig(magicConfig)
                .withStyleState(styleState)
            // The render result is not attached, because the node's existing view stays in the
            // host.
            render.render(viewGroup.context, node)

            magicConfig.session?.onRenderEnd(sessionType)

            styleState.updateStyleModel(styleModel)
            currentNode = node
            loadStateListener?.onLoadSuccess()

            val widget = node.widget
            val view = widget?.view

            if (styleModel.layoutModel?.enableJSLifecycle() == true && sessionType == 0 && view != null) {
                view.post {
                    if (!ContextUtils2.isContextValid(view.context)) return@post
                    // The card counts as visible only if the view is VISIBLE and
                    // getLocalVisibleRect finds some part of it on screen; for example, a view
                    // scrolled fully out of its parent gives false.
                    val visibility = view.visibility == View.VISIBLE && view.getLocalVisibleRect(Rect())
                    setJsVisible(styleState.currentJsEngine(), visibility, magicConfig)
                }
            }
        } catch (e: Throwable) {
            val errorMessage = ThrowableUtils.stackTraceString(e)
            magicConfig.session?.onRenderFailed(ErrorCodes.renderFailed(), errorMessage, sessionType)
            loadStateListener?.onLoadFailed(ErrorCodes.renderFailed(), errorMessage)
        }
    }

    fun finalize() {
    }
}
