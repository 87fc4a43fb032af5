package com.cytavel.magiccube.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.magiccube.parser.error.ErrorCodes
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.v2.MagicCubeLoader
import com.cytavel.magiccube.v2.click.DefaultCardClickListener
import com.cytavel.magiccube.v2.click.LoadingHandler
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.v2.reports.session.SessionInfo

/**
 * A layout showing a DSL card: the style at a url with data, the host's listeners from a
 * CubeConfig2. Clicks with a url go to the click callback when one is given, else to the config's
 * click listener, else to the app's global handler.
 */
class MagicBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var loader = MagicCubeLoader(this)
    private var scope: AppScope? = null

    /**
     * Loads the card (on the main thread); 0 when the load started, else why it could not
     * (an empty url or no data).
     */
    @JvmOverloads
    fun loadWithStyleUrl(
        url: String?,
        data: Map<String, Any?>?,
        config: CubeConfig2? = null,
        onClick: ((String) -> Unit)? = null
    ): Int {
        if (url.isNullOrBlank()) return ErrorCodes.invalidUrl()
        if (data == null) return ErrorCodes.invalidData()
        val cubeConfig = buildConfig(config, onClick)
        ThreadUtils.runOnMainThread {
            val metaData = config?.metaData
            if (metaData != null) {
                loader.loadMetaData(metaData, cubeConfig)
            } else {
                loader.loadUrl(url, data, cubeConfig, config?.reload ?: false)
            }
        }
        return ErrorCodes.success()
    }

    @JvmOverloads
    fun loadByUrl(
        url: String?,
        data: Map<String, Any?>?,
        config: CubeConfig2? = null,
        onClick: ((String) -> Unit)? = null
    ): Int = loadWithStyleUrl(url, data, config, onClick)

    private fun buildConfig(config: CubeConfig2?, onClick: ((String) -> Unit)?): CubeConfig {
        scope?.cancel()
        val newScope = AppScope().also { scope = it }
        return CubeConfig.Builder()
            .context(context)
            .session(SessionInfo())
            .bundle(newScope)
            .callbacks(config)
            .cardClickListener(DefaultCardClickListener(config, onClick))
            .reportListener(config?.reportListener)
            .countDownListener(config?.countDownListener)
            .loading(LoadingHandler(context))
            .build()
    }

    /** Drops the card: its script, views and pending work; the box loads again with a new loader. */
    fun release() {
        val released = loader
        val releasedScope = scope
        loader = MagicCubeLoader(this)
        scope = null
        ThreadUtils.runOnMainThread {
            released.destroy()
            releasedScope?.cancel()
            removeAllViews()
        }
    }
}
