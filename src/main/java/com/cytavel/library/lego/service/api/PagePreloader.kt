/*
 * Fetches a page's modules ahead of time and saves them in that page's module cache. Parameters
 * are passed through the chained with calls to a PlatformDataProviderV2, so they must be set
 * before preload; cancel stops any request the provider still has running.
 */
package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.PreLoadKeys
import com.cytavel.library.lego.engine.support.cache.ModuleCache
import com.cytavel.library.lego.util.DebugConfig

/**
 *
 * 预加载
 * 用法: PagePreloader(context, pageKey).withParam(key, value).preload()
 * <p>
 * 1 检测模块缓存是否存在
 * 2 调用模块组件接口
 * <p>
 */
class PagePreloader(private val context: Context?, private val pageKey: String, private val notLoadWhenCacheExists: Boolean = true) {

    val provider = PlatformDataProviderV2(context)

    /**
     * Replaces the whole parameter map, so values from earlier withParam calls are lost.
     */
    fun withParams(map: Map<String, Any?>?): PagePreloader {
        provider.setParamMap(map)
        return this
    }


    fun withParam(key: String, value: Any?): PagePreloader {
        provider.putParam(key, value)
        return this
    }

    private var cache: ModuleCache? = null

    /**
     * Returns at once: the fetch runs asynchronously, and its result is only cached or logged.
     * With the default flag, an existing cache for pageKey means no request is sent.
     */
    fun preload(): PagePreloader {
        if (notLoadWhenCacheExists) {
            if (getCache()?.exists() == true) {
                DebugConfig.log("legolego", pageKey, "preload 的缓存已经存在，不需要加载")
                return this
            }
        }

        provider.loadData(PreLoadKeys(pageKey), object : IDataProvider.DataCallback {
            override fun onError(code: Int, message: String?) {
                DebugConfig.log("legolego", pageKey, "preload failed code: ", code, "msg: ", message)
            }

            override fun onSuccess(modules: List<ModuleEntity>) {
                getCache()?.save(modules)
                DebugConfig.log("legolego", pageKey, "preload 成功获取并缓存文件")
            }
        })
        return this
    }

    private fun getCache(): ModuleCache? {
        // The cache is built on first use and then reused; it stays null without a context, so no
        // cache check or save happens.
        if (cache == null && context != null) cache = ModuleCache(context, pageKey)
        return cache
    }

    fun cancel() {
        // On this provider, start() cancels its running coroutines, so a pending preload stops
        // before its callback runs.
        provider.start()
    }

}
