/*
 * Loads DSL style templates by URL through two cache layers: ViewModelCache holds parsed models,
 * and StyleCache holds raw style strings. If both miss, StyleDownloader is used. context must be
 * assigned first, because the StyleCache is built from it on first access, and loads fail at once
 * without it. loadViewModel merges concurrent requests for one URL in onLoadStyleListeners. Only
 * the first request looks up the caches or downloads. Every waiting listener is removed and
 * notified when the result is parsed, fails to parse or fails to download. loadStyle is a simpler
 * path with no merging.
 */
package com.cytavel.magiccube

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.cache.StyleCache
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.net.StyleDownloader
import com.cytavel.magiccube.net.StylePrefetcher
import com.cytavel.magiccube.parser.CubeGlobalHandlers
import com.cytavel.magiccube.parser.error.ErrorCodes
import com.cytavel.bundlelibrary.util.AppVersionUtils
import com.cytavel.magiccube.v2.ViewModelCache
import com.cytavel.publicbundle.logger.EasyBikeLog as Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * 管理 DSL 魔方模板
 */
object StyleManager {

    var context: Context? = null

    /**
     * The cache is built only once a context exists, and is then reloaded and trimmed a single
     * time. While context is null, the getter returns null and every access tries again.
     */
    private var styleCache: StyleCache? = null
        get() {
            if (field != null) {
                return field
            }

            // 首次使用时按 context 创建缓存
            context?.let { context ->
                StyleCache(context).apply {
                    reload(null)
                    trimCache()
                }.also { this.styleCache = it }
            }

            return field
        }

    /**
     * Filled only by registerStyle, and read only by getLayoutModel and getStyleString.
     */
    private val styleMap: HashMap<String, StyleModel> by lazy {
        HashMap()
    }

    private val downloader: StyleDownloader by lazy { StyleDownloader() }

    fun cacheStyle(style: StyleModel, url: String) {
        // With no context there is no cache, so this call and the cache writers below do nothing.
        styleCache?.saveStyle(style, url)
    }

    /**
     * 当 styleString 发生了修改之后，就需要通过本方法更新缓存
     */
    fun cacheStyleString(url: String, style: StyleModel) {
        styleCache?.updateStyleString(url, style.styleString)
    }

    fun removeFromCache(styleId: String?) {
        if (styleId.isNullOrBlank()) {
            return
        }
        styleCache?.remove(styleId)
    }

    @Deprecated("目前已经不支持注册进入缓存")
    fun registerStyle(
        styleId: String?,
        styleString: String?,
        createDate: String?,
        versionLimit: String?
    ) {
        val jsonOb = JSONObject.parseObject(styleString)
        val dslComponentModel = CubeGlobalHandlers.parseLayoutViewModel(jsonOb)
        // The current style id is reset after parsing, whether parsing succeeded or not.
        CubeGlobalHandlers.setCurrentStyleId("")
        if (dslComponentModel != null) {
            val styleModel = StyleModel()
            styleModel.createDate = createDate
            styleModel.versionLimit = versionLimit
            styleModel.styleId = styleId
            styleModel.layoutModel = dslComponentModel
            styleModel.styleString = styleString
            // A null styleId throws here, but only after parsing has produced a model.
            styleMap[styleId!!] = styleModel
        }
    }

    fun getCachedStyleString(url: String): String? {
        // Two lookups are needed: the URL maps to a storage key, and the key maps to the style
        // string. If either step gives nothing, the result is null.
        val style = styleCache?.getStyleKey(url) ?: return null
        return styleCache?.readStyleByKey(style)
    }

    fun preloadStyle(url: String) {
        downloader.preload(url)
    }

    /**
     * 加载 ViewModel 的监听器，存储在 Map 中
     */
    private val onLoadStyleListeners: ConcurrentHashMap<String, MutableList<IOnLoadViewModelListener>> by lazy {
        // Keyed by styleUrl. An entry being present means a load for that URL is in progress.
        // Every read or write takes a lock on this map.
        ConcurrentHashMap()
    }

    /**
     * 比较两个监听器的优先级
     * @param listener1 第一个监听器
     * @param listener2 第二个监听器
     * @return 差值，如果 listener1 的 priority 比 listener2 的 priority 小，则返回负值
     */
    private fun compareListenerPriority(
        listener1: IOnLoadViewModelListener,
        listener2: IOnLoadViewModelListener
    ): Int {
        // Used for sorting, so listeners with a lower priority come first. For example, priorities
        // 3 and 1 give 2, which places the second listener ahead.
        return (listener1.pageInfo.priority - listener2.pageInfo.priority).toInt()
    }

    /**
     * 加载样式，且ViewModel缓存以及转化
     * 1.ViewModel -> 命中缓存直接使用
     * 2.Style -> 命中缓存，转为ViewModel后直接使用
     * 3.下载，更新缓存
     */
    fun loadViewModel(loadListener: IOnLoadViewModelListener) {
        // Despite the name, this holds the style URL, and it is the key for every cache and for
        // the listener map.
        val styleId = loadListener.pageInfo.styleUrl
        if (context == null || styleCache == null) {
            loadListener.onViewModelError(
                styleId,
                ErrorCodes.styleLoadError(),
                "context == null or styleCache == null"
            )
            return
        }

        synchronized(onLoadStyleListeners) {
            // 1.获取监听集合
            val listeners = onLoadStyleListeners[styleId] ?: mutableListOf()
            // 2.添加到集合
            listeners.add(loadListener)
            // If the URL already has an entry, this listener only joins the queue and waits for
            // the first caller's load. The list is sorted only when later listeners join.
            if (onLoadStyleListeners[styleId] != null) {
                // 已经在监听中就只需要排序一下
                listeners.sortWith { a, b -> compareListenerPriority(a, b) }
                return
            }
            // 3.如果当前样式并未发起监听，去缓存或者下载
            onLoadStyleListeners[styleId] = listeners
        }

        // 1.优先读取ViewModel并有效
        val cacheViewModel = ViewModelCache.get(styleId)
        val viewModel = cacheViewModel?.layoutModel
        // The ViewModel is reused only if the cached model is valid and already holds a parsed
        // layout.
        if (cacheViewModel != null && cacheViewModel.isValidViewModel() && viewModel != null) {
            cacheViewModel.fromCache = true
            loadListener.pageInfo.session?.onCacheHit()
            // The entry is removed under the lock, and callbacks run outside it. A request that
            // arrives afterwards therefore starts a new load rather than joining a finished one.
            val listeners = synchronized(onLoadStyleListeners) {
                onLoadStyleListeners.remove(styleId)
            }
            listeners?.forEach {
                it.onViewModelLoaded(styleId, cacheViewModel)
            }
        } else {
            // 2.无ViewModel读取Style并转换
            val cache = styleCache!!
            // A non-blank cached string skips the download. Only the first listener's session
            // records the cache hit.
            val cacheStyle = cache.getStyle(styleId)
            if (!cacheStyle.isNullOrBlank()) {
                val model = createStyleModel(styleId, cacheStyle).also {
                    it.fromCache = true
                    it.styleUrl = styleId
                }
                loadListener.pageInfo.session?.onCacheHit()
                notifyLoadListeners(loadListener.pageInfo, model)
            } else {
                // 3.重新下载style，并转换ViewModel预格式化
                downloader.download(styleId, ViewModelDownloadListener(cache, loadListener))
            }
        }
    }

    /**
     * Parses the model and reports the outcome to every listener queued for the URL. Both outcomes
     * remove the entry, so the next request starts over. On success the parsed model goes into
     * ViewModelCache, so the next loadViewModel call takes the first path.
     */
    private fun notifyLoadListeners(pageInfo: PageInfo, model: StyleModel) {
        pageInfo.session?.onParseStart()

        var viewModel: LayoutViewModel? = null
        var exception: Throwable? = null
        try {
            viewModel = model.parseViewModel()
        } catch (e: Throwable) {
            exception = e
            e.printStackTrace()
        }

        // If the entry is already gone, listeners is null and nobody is notified.
        if (viewModel != null) {
            pageInfo.session?.onParseSuccess()
            model.layoutModel = viewModel
            ViewModelCache.put(pageInfo.styleUrl, model)

            val listeners = synchronized(onLoadStyleListeners) {
                onLoadStyleListeners.remove(pageInfo.styleUrl)
            }
            listeners?.forEach {
                it.onViewModelLoaded(pageInfo.styleUrl, model)
            }
        } else {
            val errCode = ErrorCodes.viewModelParseError()
            // The thrown message is used when there is one. Otherwise a fixed parse-failure text
            // is used.
            val errMsg = exception?.message ?: "ViewModel 解析失败"
            pageInfo.session?.onParseError(errCode, errMsg)
            val listeners = synchronized(onLoadStyleListeners) {
                onLoadStyleListeners.remove(pageInfo.styleUrl)
            }
            listeners?.forEach {
                it.onViewModelError(pageInfo.styleUrl, errCode, errMsg)
            }
        }
    }

    interface IOnLoadViewModelListener {
        val pageInfo: PageInfo

        fun onViewModelLoaded(
            url: String,
            cacheViewModel: StyleModel,
        )

        fun onViewModelError(
            url: String,
            errCode: Int,
            errMsg: String,
        )
    }

    class LoadStyleDownloadForwarder(private val loadListener: LoadStyleListener) :
        StyleDownloader.StyleDownloadListener {
        /**
         * Used only by loadStyle, so the shared listener map is untouched. The string is saved to
         * styleCache before the listener is called.
         */
        override fun onDownloadSuccess(url: String, styleStr: String) {
            val model = try {
                Logger.debug("DSL下载成功")
                createStyleModel(url, styleStr).also {
                    styleCache?.saveStyle(it, url)
                }
            } catch (e: Exception) {
                Logger.verbose("DSL问题" + e.message)

                null
            }
            if (model != null) {
                loadListener.onSuccess(url, model)
            } else {
                // Any exception while building or saving the model is reported as a generic style
                // load error, not as the original cause.
                loadListener.onError(url, ErrorCodes.styleLoadError())
            }
        }

        override fun onDownloadError(url: String, code: Int) {
            loadListener.onError(url, code)
        }
    }

    /**
     * ViewModel 下载监听
     * @param cache
     * @param listener
     */
    class ViewModelDownloadListener(
        private val cache: StyleCache,
        private val listener: IOnLoadViewModelListener,
    ) : StyleDownloader.StyleDownloadListener {

        /**
         * The string is saved to the cache before isValid is checked, so a style that later fails
         * validation is still stored.
         */
        override fun onDownloadSuccess(url: String, styleStr: String) {
            var styleModel: StyleModel? = null
            var exception: Throwable? = null
            try {
                styleModel = createStyleModel(url, styleStr).also {
                    cache.saveStyle(it, url)
                    it.styleUrl = url
                    it.fromCache = false
                }
            } catch (e: Throwable) {
                exception = e
                e.printStackTrace()
            }

            // A valid model is handed to notifyLoadListeners, which parses it and then notifies
            // every queued listener. Download progress is recorded only on the first listener's
            // session.
            if (styleModel != null && styleModel.isValid()) {
                listener.pageInfo.session?.onStyleDownloaded()
                notifyLoadListeners(listener.pageInfo, styleModel)
            } else {
                // An invalid or failed model notifies every queued listener directly, without any
                // parse attempt.
                val errCode = ErrorCodes.styleLoadError()
                val errMsg = exception?.message ?: "StyleModel 无效"
                val listeners = synchronized(onLoadStyleListeners) {
                    onLoadStyleListeners.remove(url)
                }
                listeners?.forEach {
                    it.onViewModelError(url, errCode, errMsg)
                }
            }
        }

        override fun onDownloadError(url: String, code: Int) {
            // Every listener waiting on this URL receives the downloader's error code.
            val listeners = synchronized(onLoadStyleListeners) {
                onLoadStyleListeners.remove(url)
            }
            listeners?.forEach {
                it.onViewModelError(url, code, "下载失败")
            }
        }
    }

    /**
     * 样式加载监听
     */
    interface LoadStyleListener {
        fun onSuccess(url: String, styleModel: StyleModel)
        fun onError(url: String, errCode: Int)
    }

    /**
     * @param url styleUrl
     * @param loadListener 样式加载监听
     */
    fun loadStyle(url: String, loadListener: LoadStyleListener) {
        if (context == null || styleCache == null) {
            loadListener.onError(url, ErrorCodes.styleLoadError())
            return
        }
        val cache = styleCache!!
        val cacheStyle = cache.getStyle(url)
        // A blank cached string counts as a miss and leads to a download. Unlike loadViewModel, there
        // is no deduplication, and a hit calls back synchronously on the caller's thread.
        if (!cacheStyle.isNullOrBlank()) {
            Logger.debug("DSL命中缓存")
            createStyleModel(url, cacheStyle).also {
                it.fromCache = true
            }.also {
                loadListener.onSuccess(url, it)
            }
        } else {
            Logger.debug("DSL开始下载")

            downloader.downloadStyle(url, LoadStyleDownloadForwarder(loadListener))
        }
    }

    @Deprecated("缓存内部已经为空，无法获取样式")
    fun getLayoutModel(styleId: String): LayoutViewModel? {
        // Returns only styles added through registerStyle, which is the only writer of styleMap.
        return styleMap[styleId]?.layoutModel
    }

    fun getStyleString(styleId: String): String? {
        return styleMap[styleId]?.styleString
    }

    /**
     * 预加载样式
     */
    fun prefetchStyles(urls: Array<String>, listener: StylePrefetcher.PrefetchListener):
            StylePrefetcher {
        // Each call builds a new prefetcher that shares the single downloader, and the caller
        // keeps the returned object.
        return StylePrefetcher(urls, downloader).apply {
            setPrefetchListener(listener)
        }
    }

    fun getCachedStyle(styleUrl: String): String? {
        return styleCache?.getStyle(styleUrl)
    }

    fun createStyleModel(url: String, style: String): StyleModel {
        val styleModel = StyleModel().apply {
            styleString = style
        }
        try {
            Uri.parse(url).let { uri ->
                styleModel.styleId = uri.path?.split(".")!![0]
                styleModel.versionLimit = uri.getQueryParameter("supportVersion")
            }
        } catch (e: Exception) {

        }
        return styleModel
    }


    /**
     * 检查是否支持
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun isVersionSupported(versionLimit: String?): Boolean {
        // Returns false when there is no context or no limit. A segment that is not numeric throws
        // NumberFormatException to the caller.
        context?.let {
            if (versionLimit == null) {
                return false
            }

            val appVersion = AppVersionUtils.getAppVersion(it).split(".")
            val limitVersion = versionLimit.split(".")

            // The first differing segment decides, and equal segments mean supported. App 5.10.1
            // with limit 5.9 gives true (10 > 9). App 5.2 with limit 5.2.3 gives false, because
            // missing app segments count as 0. Segments must be integers.
            appVersion.forEachIndexed { index, i ->
                if (limitVersion.size > index) {
                    if (i.toInt() < limitVersion[index].toInt()) {
                        return false
                    } else if (i.toInt() != limitVersion[index].toInt()) {
                        return true
                    }
                }
            }

            // Limit segments beyond the app version's length must all be zero. For example, app
            // 5.2 with limit 5.2.0 is supported.
            if (limitVersion.drop(appVersion.size).any { it.toInt() > 0 }) {
                return false
            }

            return true
        }

        return false
    }

    fun clearCache() {
        // Clears only StyleCache. Parsed models in ViewModelCache and entries in styleMap stay as
        // they are.
        styleCache?.clearAll()
    }
}
