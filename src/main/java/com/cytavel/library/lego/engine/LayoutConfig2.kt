/*
 * Holds mutable layout-cache settings: whether cached data drives the UI directly, whether the
 * cache loads asynchronously, which save strategy applies, and an optional preload data service.
 */
package com.cytavel.library.lego.engine

import com.cytavel.library.lego.engine.service.IPreLoadDataService

/**
 * @description 布局缓存相关配置
 */
class LayoutConfig2(
        /**
         * 是否通过缓存数据直接展示 UI
         */
        var fromCacheAcquired: Boolean = true,
        /**
         * 加载缓存是否异步
         */
        var loadCacheAsync: Boolean = false,
        /**
         * 缓存保存策略
         */
        var saveCacheStrategy: Int = SAVE_STRATEGY_DEFAULT,
        /**
         * 预处理数据服务
         */
        var preLoadDataService: IPreLoadDataService? = null
) {
    /**
     * Values meant for saveCacheStrategy, which defaults to SAVE_STRATEGY_DEFAULT.
     */
    companion object {
        /**
         * 进入详情处保存缓存
         */
        const val SAVE_STRATEGY_DEFAULT = 1
        /**
         * 每次完成请求后都保存缓存
         */
        const val SAVE_STRATEGY_ALWAYS = 2
    }
}
