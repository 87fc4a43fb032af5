/*
 * Preloads style documents and card metadata ahead of display, through two paths that share no
 * state. URLs from preloadStyle or enqueueUrls go into a queue that one IO coroutine drains at a
 * time, with waiting callbacks kept per URL and removed when StyleManager reports a result.
 * PreloadRequest objects go through preload, which reuses valid metadata from metaDataStore by
 * cacheKey or else loads the style with a JS engine and may store the result; preloadBatch fans
 * requests out and gathers their results by index. Timeouts are delayed main-looper messages, and
 * once one fires a flag makes later results return without calling back.
 */
package com.cytavel.magiccube.v2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import com.cytavel.magiccube.PageInfo
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.error.ErrorCodes
import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.log.CardLogger
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback
import com.cytavel.magiccube.v2.preload.MetaDataStore
import com.cytavel.magiccube.v2.preload.PreloadMetaData
import com.cytavel.magiccube.v2.preload.PreloadRequest
import com.cytavel.magiccube.v2.preload.PreloadResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

object StylePreloader {

    /**
     * Makes sure at most one queue-draining coroutine runs. enqueueUrls sets it with
     * compareAndSet, and processQueue clears it when the queue runs dry.
     */
    private val running = AtomicBoolean(false)

    /**
     * FIFO of URLs waiting to load. A URL enqueued twice is processed twice, but the second pass
     * finds no callback list left and notifies nobody.
     */
    private val pendingUrls = LinkedList<String>()

    /**
     * Timeout messages are posted to this handler, so timeout tasks run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds preloaded metadata keyed by cacheKey. storeMetaData writes to it; findMetaData,
     * getMetaData and loadMetaData read from it.
     */
    private val metaDataStore = MetaDataStore()

    /**
     * The whole list for a URL is removed before it is notified, so each registration is answered
     * once and a later registration starts a new list.
     */
    private val callbacks: HashMap<String/* url */, ArrayList<IPreloadStyleCallback>> by lazy {
        HashMap()
    }

    // 预加载
    fun preloadStyle(url: String, callback: IPreloadStyleCallback) {
        // A blank URL fails at once with code 198 and never reaches the queue.
        if (url.isBlank()) {
            callback.onFailed(198, "url 是空")
            return
        }

        // Registering the same callback object again for a URL returns before enqueueing. A
        // different callback for the same URL joins the list and enqueues the URL again.
        synchronized(callbacks) {
            val list = callbacks[url] ?: ArrayList()
            val hasExist = list.contains(callback)
            if (hasExist) {
                return
            }
            list.add(callback)
            callbacks[url] = list
        }

        enqueueUrls(listOf(url))
    }


    fun enqueueUrls(urls: List<String>) {
        if (urls.isEmpty()) {
            // 空的不处理；
            return
        }
        synchronized(pendingUrls) {
            pendingUrls.addAll(urls)
        }

        // Only the caller that flips the flag from false to true starts a drain. Other callers
        // just leave their URLs for the loop that is already running.
        if (running.compareAndSet(false, true)) {
            processQueue()
        }
    }

    /**
     * Parses the JSON into a StyleModel and caches it in StyleManager, keyed by the MD5 of the
     * JSON text, which also becomes its styleUrl.
     */
    fun cacheStyle(json: String) {
        val md5 = Md5Utils.md5(json) ?: ""
        val style = StyleModel()
        style.styleString = json
        style.styleUrl = md5
        style.layoutModel = style.parseViewModel()
        StyleManager.cacheStyleString(md5, style)
    }

    /**
     * The loop does not wait for loads: cached URLs are answered inline, and the rest are handed
     * to StyleManager.loadViewModel, whose listener answers later.
     */
    private fun processQueue() {
        GlobalScope.launch(Dispatchers.IO) {
            while (pendingUrls.isNotEmpty() && running.get()) {
                val url = synchronized(pendingUrls) {
                    pendingUrls.removeFirst()
                }

                // On a cache hit, the success callbacks run on this IO coroutine while it holds
                // the callbacks lock.
                if (StyleManager.getCachedStyle(url) != null) {
                    // 已缓存，直接回调成功
                    synchronized(callbacks) {
                        val list = callbacks.remove(url)
                        list?.forEach {
                            it.onSuccess(url)
                        }
                    }
                } else {
                    // 未缓存，加载 style
                    val info = PageInfo(url)
                    StyleManager.loadViewModel(object : StyleManager.IOnLoadViewModelListener {

                        override val pageInfo: PageInfo = info

                        override fun onViewModelLoaded(
                            styleUrl: String,
                            viewModel: StyleModel
                        ) {
                            ThreadUtils.execute {
                                synchronized(callbacks) {
                                    // The listener looks up callbacks by the styleUrl StyleManager
                                    // reports, not by the queued url, so the two strings must
                                    // match for waiting callbacks to be found.
                                    val list = callbacks.remove(styleUrl)
                                    list?.forEach {
                                        it.onSuccess(styleUrl)
                                    }
                                }
                            }
                        }

                        override fun onViewModelError(
                            styleUrl: String,
                            errorCode: Int,
                            message: String
                        ) {
                            val msg =
                                "$styleUrl 缓存失败! errorCode: $errorCode $message"

                            CardLogger.error(msg)

                            ThreadUtils.execute {
                                synchronized(callbacks) {
                                    val list = callbacks.remove(styleUrl)
                                    list?.forEach {
                                        it.onFailed(errorCode, msg)
                                    }
                                }
                            }
                        }

                    })
                }
            }
            // Clearing the flag lets the next enqueueUrls call start a new loop. URLs added just
            // before the flag was cleared start a new loop here.
            running.compareAndSet(true, false)
            if (synchronized(pendingUrls) { pendingUrls.isNotEmpty() } &&
                running.compareAndSet(false, true)
            ) {
                processQueue()
            }
        }
    }


    /**
     * 预加载， 不指定超时
     */
    fun preloadBatch(
        requests: List<PreloadRequest>,
        callback: ((PreloadResult<List<PreloadResult<IMetaData>>>) -> Unit)? = null
    ) {
        // Runs with no timeout. Before handing on the whole response, it stores each successful
        // item's metadata under its request's cacheKey.
        preloadBatch(requests, -1) { response ->
            response.data?.forEach { data ->
                val metaData = data.data
                val cacheKey = data.request?.cacheKey
                if (data.isSuccess) {
                    storeMetaData(cacheKey, metaData)
                }
            }
            callback?.invoke(response)
        }
    }

    /**
     * 批量预加载 meta data
     *
     * @param timeout 批量预加载的超时时间，单位毫秒！ 当该值 > 0 时有效；
     * @param callback 批量预加载的 meta data 结果
     *
     */
    fun preloadBatch(
        requests: List<PreloadRequest>,
        timeout: Long,
        callback: (PreloadResult<List<PreloadResult<IMetaData>>>) -> Unit
    ) {
        // An empty request list is answered at once with invalidParams and an empty data list.
        if (requests.isEmpty()) {
            val response = PreloadResult<List<PreloadResult<IMetaData>>>()
            response.data = arrayListOf()
            response.code = ErrorCodes.invalidParams()
            response.message = "批量预加载 meta data 失败，requests 为空"
            CardLogger.error(response.summary())
            callback(response)
            return
        }

        val size = requests.size
        // Results are stored by request index. Because SparseArray keeps its keys sorted, valueAt
        // returns them in request order: if requests 2, 0 and 1 finish in that order, the list
        // still comes out as 0, 1, 2.
        val responses = SparseArray<PreloadResult<IMetaData>>(size)

        var timeoutId: String? = null
        var hasTimeOut = false

        if (timeout > 0) {
            // On timeout, the results gathered so far are reported with the timeout code, possibly
            // fewer than were requested. Setting hasTimeOut makes every later item result ignored.
            timeoutId = scheduleTimeout(timeout) {
                hasTimeOut = true
                val list = ArrayList<PreloadResult<IMetaData>>(responses.size())
                for (i in 0..<responses.size()) {
                    list.add(responses.valueAt(i))
                }
                val response = PreloadResult<List<PreloadResult<IMetaData>>>()
                response.code = ErrorCodes.timeout()
                response.message = "批量预加载任务超时"
                response.data = list
                CardLogger.error(response.summary())
                callback(response)
            }
        }

        val startTimeMills = System.currentTimeMillis()
        // Each item runs with timeout 0, so no per-item timer is set and only the batch timer
        // applies.
        requests.forEachIndexed { i, item ->
            preload(item, 0) { response ->
                if (!hasTimeOut) {
                    responses.put(i, response)
                    if (responses.size() == size) {
                        timeoutId?.let {
                            if (it.isNotBlank()) {
                                cancelTimeout(it)
                            }
                        }

                        CardLogger.info("批量预加载完成! ${System.currentTimeMillis() - startTimeMills}")

                        val list = ArrayList<PreloadResult<IMetaData>>(responses.size())
                        for (j in 0 until responses.size()) {
                            list.add(responses.valueAt(j))
                        }

                        val res = PreloadResult<List<PreloadResult<IMetaData>>>()
                        res.data = list
                        // The batch reports success even when some items failed; each item carries
                        // its own code.
                        res.code = ErrorCodes.success()
                        callback(res)
                    }
                }
            }
        }
    }


    fun preload(
        request: PreloadRequest,
        timeout: Long,
        callback: (PreloadResult<IMetaData>) -> Unit
    ) {
        // Both values are captured by the timer and loader closures, which is how a fired timeout
        // silences a late load result.
        var timeoutID: String? = null
        var hasTimeOut = false

        if (timeout > 0) {
            timeoutID = scheduleTimeout(timeout) {
                hasTimeOut = true
                val response = PreloadResult<IMetaData>()
                response.code = ErrorCodes.timeout()
                response.message = "任务超时"
                response.request = request
                response.data = null
                CardLogger.error(response.summary())
                callback(response)
            }
        }

        CardLogger.info("开始预加载: ${request.url}")

        // 先找
        val result = findMetaData(request.cacheKey)
        // Valid cached metadata answers at once. Missing or invalid metadata falls through to a
        // fresh load.
        if (result != null && result.isValid) {
            // 存在直接用
            if (hasTimeOut) return
            timeoutID?.let {
                if (it.isNotBlank()) {
                    cancelTimeout(it)
                }
            }

            CardLogger.info("预加载读缓存成功: ${result.styleUrl()}")

            val response = PreloadResult<IMetaData>()
            response.code = ErrorCodes.success()
            response.request = request
            response.data = result
            callback(response)
            return
        }

        // The request's own context takes priority over the starter's; if reading a context
        // throws, it is treated as having none.
        val mContext: Context? = try {
            request.context ?: MagicCube.starter.context
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }

        // Without a context, the caller is told of the failure at once, after cancelling the timer.
        val context = mContext ?: run {
            if (hasTimeOut) return
            timeoutID?.let {
                if (it.isNotBlank()) {
                    cancelTimeout(it)
                }
            }
            val response = PreloadResult<IMetaData>()
            response.code = ErrorCodes.invalidParams()
            response.request = request
            response.message = "预加载失败，context 为空"
            response.data = null
            CardLogger.error(response.summary())
            callback(response)
            return
        }
        // The JS engine initializer is seeded with request.data before the loader runs, so the
        // engine sees the card data during loading.
        val loader = StyleLoader(null)
        val jsEngineInitializer =
            JSEngineInitializer(context)

        jsEngineInitializer.setData(CardData(request.data))

        loader.load(
            request.url,
            null,
            jsEngineInitializer,
            { styleModel, jsEngine, params ->
                // 成功
                if (hasTimeOut) return@load
                timeoutID?.let {
                    if (it.isNotBlank()) {
                        cancelTimeout(it)
                    }
                }

                val metadata = PreloadMetaData(request)

                metadata.code = ErrorCodes.success()
                metadata.message = ""
                metadata.style = styleModel
                metadata.jsEngine = jsEngine

                CardLogger.info("预加载成功: ${styleModel.styleUrl}")
                // 将 loader 内生成的添加到 meta data 内
                if (!params.isNullOrEmpty()) {
                    metadata.params.clear()
                    metadata.params.putAll(params)
                }

                // The metadata is saved only when shouldCache is set, and storeMetaData also drops
                // it when the cacheKey is blank or the metadata is invalid.
                if (request.shouldCache) {
                    storeMetaData(request.cacheKey, metadata)
                }

                val response = PreloadResult<IMetaData>()
                response.code = ErrorCodes.success()
                response.request = request
                response.data = metadata

                callback(response)
            },
            { url, errorCode, errorMessage ->
                // 失败
                if (hasTimeOut) return@load
                timeoutID?.let {
                    if (it.isNotBlank()) {
                        cancelTimeout(it)
                    }
                }

                val response = PreloadResult<IMetaData>()
                response.code = errorCode
                response.request = request
                // A null loader message is replaced by fixed text so the response always carries a
                // message.
                response.message = errorMessage ?: "预加载出现，未知错误"
                response.data = null

                CardLogger.error("预加载失败[${response.summary()}] $url ")

                callback(response)
            }
        )
    }

    /**
     * 给一个生成超时任务
     *
     * @param timeout 超时时间， 毫秒
     * @param task 具体任务
     * @return taskUuid
     */
    private fun scheduleTimeout(timeout: Long, task: Runnable): String {

        // Message.what must be an int, so the hash of a random UUID tags the message, and
        // cancelTimeout removes messages by that same hash.
        val taskUuid = UUID.randomUUID().toString()

        val msg = Message.obtain(mainHandler, task)
        msg.what = taskUuid.hashCode()
        mainHandler.sendMessageDelayed(msg, timeout)

        return taskUuid
    }

    /**
     * 取消超时任务
     */
    private fun cancelTimeout(taskUuid: String) {
        // Removes every pending message on mainHandler whose what equals this hash.
        mainHandler.removeMessages(taskUuid.hashCode())
    }

    /**
     * The key signs the map's toString together with the URL, so it follows the map's iteration
     * order. It is null for a blank URL, empty data, or a signing exception.
     */
    private fun signParams(url: String?, data: Map<String, Any?>?): String? {
        return if (url.isNullOrBlank() || data.isNullOrEmpty()) {
            null
        } else {
            try {
                Md5Utils.sign("${data}", url)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                null
            }
        }
    }

    /**
     * Reads from the store with get under the signed key; returns null when no key can be made.
     */
    fun getMetaData(url: String?, data: Map<String, Any?>?): IMetaData? {
        val cacheKey = signParams(url, data)
        if (cacheKey.isNullOrBlank()) {
            return null
        }
        return metaDataStore.get(cacheKey)
    }

    /**
     * Same key derivation as getMetaData, but reads through the store's load instead.
     */
    fun loadMetaData(url: String?, data: Map<String, Any?>?): IMetaData? {
        val cacheKey = signParams(url, data)
        if (cacheKey.isNullOrBlank()) {
            return null
        }
        return metaDataStore.load(cacheKey)
    }

    fun removeMetaData(metaData: IMetaData?) {
        val cacheKey = metaData?.cacheKey
        if (metaData != null && !cacheKey.isNullOrBlank()) {
            metaDataStore.load(cacheKey)
        }
    }

    /**
     * A null or blank key is answered with null without touching the store.
     */
    private fun findMetaData(cacheKey: String?): IMetaData? {
        if (cacheKey.isNullOrBlank()) {
            return null
        }

        return metaDataStore.get(cacheKey)
    }

    /**
     * Rejects blank keys, null metadata and metadata whose isValid is false, so the store only
     * receives valid entries.
     */
    private fun storeMetaData(cacheKey: String?, metaData: IMetaData?) {
        if (cacheKey.isNullOrBlank()) {
            return
        }

        if (metaData == null || !metaData.isValid) {
            return
        }

        metaDataStore.put(cacheKey, metaData)
    }
}
