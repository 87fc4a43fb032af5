/*
 * Turns a style url into a parsed StyleModel and a started script engine. load first checks this
 * loader's own map. A hit counts as a cache hit on the session and goes straight to start; a miss
 * asks StyleManager and continues in its listener. start builds the engine on ExecutorHolder and
 * ends in either onOk, with the engine and extra data, or onErr, with the style load error code.
 */
package com.cytavel.magiccube.v2

import com.cytavel.magiccube.PageInfo
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.error.ErrorCodes
import com.cytavel.magiccube.v2.js.ExecutorHolder
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.reports.session.SessionInfo

/**
 * Gets a style (from this loader's styles, else from StyleManager's caches or the network) and
 * starts its script; both answers come on the scripts' thread.
 */
class StyleLoader(private val styleState: CardEvents?) {

    /**
     * Styles by url, filled only through cacheStyle; every read and write locks the map itself.
     */
    private val styles = HashMap<String, StyleModel>()

    fun getCachedStyle(url: String): StyleModel? = synchronized(styles) { styles[url] }

    fun cacheStyle(url: String, model: StyleModel) {
        synchronized(styles) { styles[url] = model }
    }

    fun load(
        url: String,
        session: SessionInfo?,
        initializer: JSEngineInitializer,
        onOk: (StyleModel, IJsEngine, Map<String, Any?>?) -> Unit,
        onErr: (String, Int, String) -> Unit
    ) {
        val cached = getCachedStyle(url)
        // A cached model is used only while it still passes isValidViewModel; otherwise the style
        // is fetched again through StyleManager.
        if (cached != null && cached.isValidViewModel()) {
            session?.onCacheHit()
            start(url, cached, initializer, onOk, onErr)
            return
        }
        StyleManager.loadViewModel(object : StyleManager.IOnLoadViewModelListener {
            override val pageInfo: PageInfo = PageInfo(url, session)

            override fun onViewModelLoaded(url: String, cacheViewModel: StyleModel) {
                // Models that arrive from StyleManager are not added to this loader's map.
                start(url, cacheViewModel, initializer, onOk, onErr)
            }

            override fun onViewModelError(url: String, errCode: Int, errMsg: String) {
                // The error is moved onto ExecutorHolder, so failures arrive on the same executor
                // as successes.
                ExecutorHolder.execute { onErr(url, errCode, errMsg) }
            }
        })
    }

    private fun start(
        url: String,
        model: StyleModel,
        initializer: JSEngineInitializer,
        onOk: (StyleModel, IJsEngine, Map<String, Any?>?) -> Unit,
        onErr: (String, Int, String) -> Unit
    ) {
        ExecutorHolder.execute {
            val started = try {
                initializer.build(model)
            } catch (e: Throwable) {
                e.printStackTrace()
                // A build that throws is reported through onErr, and the labeled return skips
                // onOk.
                onErr(url, ErrorCodes.styleLoadError(), "script failed: ${e.message}")
                return@execute
            }
            onOk(model, started.first, started.second)
        }
    }
}
