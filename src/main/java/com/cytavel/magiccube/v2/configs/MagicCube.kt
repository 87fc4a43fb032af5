/*
 * Global entry point that must be initialized through init. init stores the ComponentConfig,
 * copies display metrics into CubeGlobalHandlers, sets StyleManager's context, resolves the cache
 * path and sets up CubeEngine. The preload and metadata methods then delegate to StylePreloader.
 * The URL preload methods first check StyleManager.context and refuse to run until init has set
 * it. All state lives in this object's properties, so every caller shares one starter, debug flag,
 * click handler and base path.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.parser.CubeGlobalHandlers
import com.cytavel.magiccube.parser.engine.CubeEngine
import com.cytavel.magiccube.utils.ImageSaver
import com.cytavel.magiccube.v2.StylePreloader
import com.cytavel.magiccube.v2.log.CardLogger
import com.cytavel.magiccube.v2.net.request.MagicRequest
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback
import com.cytavel.magiccube.v2.preload.PreloadRequest
import com.cytavel.magiccube.v2.preload.PreloadResult
import com.cytavel.magiccube.v2.preload.v2.IWKPreloader
import com.cytavel.magiccube.v2.preload.v2.WKUrlAndResourcePreloader

object MagicCube {
    private var systemCode: String? = null

    /**
     * Keeps the code from MagicRequest after the first non-null answer. While MagicRequest yields
     * null, each call asks again and returns "62".
     */
    fun getSystemCode2(): String {
        if (systemCode == null) {
            systemCode = MagicRequest().systemCode
        }
        return systemCode ?: "62"
    }

    /**
     * lateinit, so reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var starter: ComponentConfig

    /*魔方lib是否输出日志的开关*/
    var isDebugEnabled: Boolean = false
        private set

    /**
     * init creates a default TrackerConfig only when this is null, so a handler assigned before
     * init is kept.
     */
    var globalClickHandler: TrackerConfig? = null

    var basePath: String = ""

    /**
     * 初始化：保存 starter，设置屏幕密度、全局点击回调与缓存路径
     */
    fun init(initialize: ComponentConfig) {
        starter = initialize
        isDebugEnabled = starter.enabled
        if (globalClickHandler == null) {
            globalClickHandler = TrackerConfig.TrackerConfigBuilder().build()
        }
        val appContext = starter.context.applicationContext
        StyleManager.context = appContext
        CubeGlobalHandlers.setDensity(initialize.context.resources.displayMetrics.density)
        CubeGlobalHandlers.setScaledDensity(initialize.context.resources.displayMetrics.scaledDensity)
        // Scales widths against a 750-unit design width; for example, a 1080-pixel-wide screen
        // gives 1080 / 750 = 1.44.
        CubeGlobalHandlers.setWidthScale(initialize.context.resources.displayMetrics.widthPixels / 750f)

        StyleManager.context = appContext
        // Card clicks go to the globalClickHandler of the config passed to init, not to this
        // object's globalClickHandler property. When that handler is null, clicks are ignored.
        CubeGlobalHandlers.setCardClickHandler {
            initialize.globalClickHandler?.onCardClick(it)
        }
        basePath = ImageSaver.getCachePath(initialize.context)

        CubeEngine.setup(appContext)
    }


    /**
     * 批量预加载卡片URL
     * @param urls 卡片URL列表
     */
    fun preloadUrls(urls: List<String>) {
        // There is no callback here, so a request made before init is only logged and then
        // dropped.
        if (StyleManager.context == null) {
            CardLogger.log("还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】")
            return
        }
        StylePreloader.enqueueUrls(urls)
    }

    /**
     * 预加载卡片
     */
    fun preloadUrl(url: String, callback: IPreloadStyleCallback) {
        if (StyleManager.context == null) {
            CardLogger.log("还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】")
            // Unlike preloadUrls, this reports the missing init to the caller through onFailed and
            // returns without preloading.
            callback.onFailed(
                198,
                "还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】"
            )
            return
        }
        StylePreloader.preloadStyle(url, callback)
    }

    /**
     * Any exception thrown by StylePreloader.cacheStyle propagates to the caller.
     */
    @Throws(Exception::class)
    fun parseJson(json: String) {
        StylePreloader.cacheStyle(json)
    }


    fun preloadRequests(
        requests: List<PreloadRequest>,
        timeoutMillis: Long = 500,
        callback: (PreloadResult<List<PreloadResult<IMetaData>>>) -> Unit
    ) = StylePreloader.preloadBatch(requests, timeoutMillis, callback)

    fun preloadRequest(
        request: PreloadRequest,
        timeoutMs: Long = 500,
        callback: (PreloadResult<IMetaData>) -> Unit
    ) {
        StylePreloader.preload(request, timeoutMs, callback)
    }

    fun preloadRequestsDefault(
        requests: List<PreloadRequest>,
        callback: ((PreloadResult<List<PreloadResult<IMetaData>>>) -> Unit)? = null
    ) {
        // Calls the StylePreloader overload that takes no timeout, and the callback may be
        // omitted.
        StylePreloader.preloadBatch(requests, callback)
    }

    /**
     * 获取卡片元数据
     */
    fun getMetaData(
        cardVersion: String?,
        magicV: Map<String, Any>?
    ): IMetaData? {
        return StylePreloader.getMetaData(
            cardVersion, magicV
        )
    }

    fun getMetaDataCached(
        cardVersion: String?,
        magicV: Map<String, Any>?
    ): IMetaData? {
        return StylePreloader.loadMetaData(
            cardVersion, magicV
        )
    }

    /**
     * @description: 创建一个新的资源预加载器
     * @return IWKPreloader 预加载器实例
     */
    fun createPreloader(context: Context): IWKPreloader {
        // Each call builds a new WKUrlAndResourcePreloader, so callers never share a preloader
        // instance.
        return WKUrlAndResourcePreloader(context)
    }

}
