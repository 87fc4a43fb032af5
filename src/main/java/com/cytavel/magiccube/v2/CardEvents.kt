package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.node.IVNodeEngine
import com.cytavel.magiccube.v2.reports.session.SessionInfo

/**
 * A card's current state (config, script, style, layout) and its queue on the main thread: work
 * posted from the main thread runs at once, from other threads in order on the main thread.
 */
class CardEvents {

    private val handler = Handler(Looper.getMainLooper())
    private val tokens = HashMap<Int, Any>()

    @Volatile
    private var destroyed = false

    private var config: CubeConfig? = null
    private var jsEngine: IJsEngine? = null
    private var styleModel: StyleModel? = null
    private var layoutModel: LayoutViewModel? = null
    private var nodeEngine: IVNodeEngine? = null
    private var status = -1

    fun bindNodeEngine(engine: IVNodeEngine) {
        nodeEngine = engine
    }

    fun nodeEngine(): IVNodeEngine? = nodeEngine

    fun currentConfig(): CubeConfig? = config

    fun currentJsEngine(): IJsEngine? = jsEngine

    fun currentStyleModel(): StyleModel? = styleModel

    fun currentLayoutModel(): LayoutViewModel? = layoutModel

    /** The config of the load that was started last; older loads see it and step aside. */
    fun prepareConfig(config: CubeConfig) {
        this.config = config
    }

    fun applyConfig(config: CubeConfig) {
        this.config = config
    }

    fun updateJsEngine(engine: IJsEngine) {
        jsEngine = engine
    }

    fun updateLayoutModel(model: LayoutViewModel) {
        layoutModel = model
    }

    fun updateStyleModel(model: StyleModel) {
        styleModel = model
    }

    /** The node tree is built (0) or updated with new data (1). */
    fun onNodeReady(sessionType: Int) {
        status = sessionType
    }

    /** 0 after a build, 1 after a data update, -1 before either. */
    fun status(): Int = status

    fun containsSession(session: SessionInfo): Boolean =
        config?.session?.isSameSession(session) == true

    /** Forgets the shown style and layout; the config and script stay. */
    fun reset() {
        styleModel = null
        layoutModel = null
        status = -1
    }

    fun post(runnable: Runnable) {
        if (destroyed) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            handler.post { if (!destroyed) runnable.run() }
        }
    }

    /** Runs the runnable after the delay; [cancel] with the same id drops every one pending. */
    fun postDelayed(runnable: Runnable, id: Int, delayMillis: Long) {
        if (destroyed) return
        val token = synchronized(tokens) { tokens.getOrPut(id) { Any() } }
        handler.postAtTime({ if (!destroyed) runnable.run() }, token, android.os.SystemClock.uptimeMillis() + delayMillis)
    }

    fun cancel(id: Int) {
        val token = synchronized(tokens) { tokens[id] } ?: return
        handler.removeCallbacksAndMessages(token)
    }

    fun destroy() {
        destroyed = true
        handler.removeCallbacksAndMessages(null)
        config = null
        jsEngine = null
        reset()
    }
}
