/*
 * A registry for each LayoutConfig that maps DSL URLs found in module data to view-type ids. It
 * also builds DslLayoutInterceptor instances from the URL-bearing entries and forwards tracking
 * parameters to LegoLogger. Cards call registerUrls before creating views, so findIdByUrl,
 * findUrlById and isDslId can resolve the URL. Ids are idBase plus a counter that only grows,
 * stored in urlIdMap for the registry's lifetime. createDslLayoutInterceptor can tag each entry
 * with its data-source type and attach the event handler from the options; the deprecated variant
 * does neither.
 */
package com.cytavel.library.lego.helper

import com.cytavel.library.lego.utils.ColorParser
import com.cytavel.library.lego.utils.LegoLogger
import com.cytavel.library.lego.core.AbstractLayoutInterceptor
import com.cytavel.library.lego.core.DslLayoutOptions
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.ModuleScope
import com.cytavel.library.lego.helper.dsl.DslLayoutInterceptor
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * 集中管理 DSL 相关能力：
 * 1. 管理 URL ↔ Id 映射
 * 2. 生成布局拦截器
 * 3. 上报埋点参数
 */
class DslRegistry(
    val layoutConfig: LayoutConfig
) {
    companion object {

        /**
         * 数据源类型标签 Key
         */
        private const val dataSourceTypeKey = "legoDataSourceType"

        /**
         * Same extraction as reportTrackParam, usable without an instance; a missing or non-string
         * categoryId, pageId or moduleId stops silently, and exceptions are swallowed.
         */
        fun reportTrack(data: Any?) {
            try {
                val trackParam = (data as? Map<*, *>)?.get("trackParam")
                val legoTrackParams = trackParam as? Map<*, *> ?: return
                val categoryId = legoTrackParams["categoryId"] as? String ?: return
                val pageId = legoTrackParams["pageId"] as? String ?: return
                val moduleId = legoTrackParams["moduleId"] as? String ?: return
                val businessInfo = legoTrackParams["businessInfo"]
                // businessInfo is passed only when it is a HashMap; any other value becomes null.
                LegoLogger.track(categoryId, pageId, moduleId, businessInfo as? HashMap<String, Any?>)
            } catch (ignore: Exception) {}
        }
        /**
         * DSL URL 字段Key
         */
        private const val dslUrlKey = "dslUrl"
    }

    /**
     * Read from LayoutViewAdapter on every access rather than cached.
     */
    private val idBase: Int get() = LayoutViewAdapter.dslViewTypeBase()

    /**
     * Entries are never removed, so a URL keeps its id for the registry's lifetime.
     */
    private val urlIdMap = HashMap<String, Int>()
    private var idCounter = 0

    // ================= 映射管理 =================

    fun registerUrls(data: Any?) {
        (data as? List<*>)?.forEach {
            // Registers each list element; the following call covers a single map and finds
            // nothing for a list, since only a Map yields a URL.
            registerUrl(it)
        }
        registerUrl(data)
    }

    private fun registerUrl(data: Any?) {
        extractDslUrl(data)?.let { addUrl(it) }
    }

    fun extractDslUrl(data: Any?): String? {
        // toString means a non-string dslUrl value is registered as text, whereas
        // extractUrlFromMap only accepts a String.
        return (data as? Map<String, Any?>) ?.get(dslUrlKey)?.toString()
    }

    /** 建立 URL ↔ Id 映射 */
    private fun addUrl(url: Any?) {
        (url as? String)?.takeIf { it !in urlIdMap }?.let {
            // With base B, the first new URL gets B and the second B+1; a URL seen again keeps its
            // first id.
            urlIdMap[it] = idBase + idCounter++
        }
    }

    fun findIdByUrl(url: String?): Int? = if(url.isNullOrEmpty()) {
        null
    }else {
        urlIdMap[url]
    }
    /**
     * Linear scan over all entries.
     */
    fun findUrlById(id: Int): String? = urlIdMap.entries.firstOrNull { it.value == id }?.key

    fun extractUrlFromMap(map: Map<String, Any?>?): String? {
        if(map.isNullOrEmpty()){
            return null
        }
        return map[dslUrlKey] as? String
    }

    /** 判断 id 是否在 DSL 区间 */
    fun isDslId(id: Int): Boolean {
        // With base B, ids B through B+499 count as DSL ids and B+500 does not, so only the first
        // 500 registered URLs fall in range.
        val idx = id - idBase
        return idx in 0..499
    }

    // ================= 拦截器 =================

    /** 取出提供的 data（Map 或 List<Map>）中带 URL 的项，返回 下标 -> data 映射 */
    fun buildDslDataMap(data: Any?): HashMap<Int, Any?> {
        val dataHashMap = HashMap<Int, Any?>()
        // A map becomes key 0; list items keep their own index, so [plain, {dslUrl: a}] gives {1:
        // item}. Entries with empty or missing URLs are left out.
        if (data is Map<*, *>) {
            val url = extractDslUrl(data)
            if(!url.isNullOrEmpty()) {
                dataHashMap[0] = data
            }
        }
        if (data is List<*>) {
            data.forEachIndexed { index: Int, item: Any? ->
                if(item is Map<*,*>) {
                    val url = extractDslUrl(item)
                    if (!url.isNullOrEmpty()) {
                        dataHashMap[index] = item
                    }
                }
            }
        }
        return dataHashMap
    }

    private fun tagDataSourceType(dataMap: HashMap<Int, Any?>, dataSource: LegoDataSource) {
        if(dataMap.isEmpty()) {
            return
        }
        val typeValue = ColorParser.getDataSourceType(dataSource)
        // Only HashMap entries are tagged, in place, so the tag shows up in the caller's original
        // data objects.
        dataMap.values.forEach {
            (it as? HashMap<String, Any?>) ?.let {data ->
                data[dataSourceTypeKey] = typeValue
            }
        }
    }

    @Deprecated("功能不全, 不建议使用")
    fun createLayoutInterceptor(coroutine: ModuleScope, data: Any?, key: String = ""): AbstractLayoutInterceptor {
        val dataHashMap = buildDslDataMap(data)
        return DslLayoutInterceptor(layoutConfig, coroutine, dataHashMap, key)
    }

    fun createDslLayoutInterceptor(coroutine: ModuleScope, data: Any?, key: String = "", dslOptions: DslLayoutOptions?): AbstractLayoutInterceptor? {
        val dataHashMap = buildDslDataMap(data)
        if(dslOptions != null) {
            dslOptions.dataSource?.let { dataSource ->
                tagDataSourceType(dataHashMap, dataSource)
            }
        }

        // An interceptor is built even when no entry carries a URL; the handler is attached only
        // when options supply one.
        return DslLayoutInterceptor(layoutConfig, coroutine, dataHashMap, key).apply {
            dslOptions?.eventHandler?.also {
                setEventHandler(it) // dsl 触发的事件
            }
        }
    }

    fun reportTrackParam(data: Any?) {
        try {
            val trackParam = (data as? Map<*, *>)?.get("trackParam")
            val legoTrackParams = trackParam as? Map<*, *> ?: return
            val categoryId = legoTrackParams["categoryId"] as? String ?: return
            val pageId = legoTrackParams["pageId"] as? String ?: return
            val moduleId = legoTrackParams["moduleId"] as? String ?: return
            val businessInfo = legoTrackParams["businessInfo"]
            LegoLogger.track(categoryId, pageId, moduleId, businessInfo as? HashMap<String, Any?>)
        } catch (ignore: Exception) {}
    }

}
