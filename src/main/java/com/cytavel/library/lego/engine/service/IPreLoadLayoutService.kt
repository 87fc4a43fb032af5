package com.cytavel.library.lego.engine.service

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * getLayout returns null when nothing was preloaded for that key; the caller then inflates the
 * view itself. preloadLayout and addView default count to 1.
 */
interface IPreLoadLayoutService {
    /**
     * 修改是否开启预加载服务
     */
    fun setEnable(enable: Boolean)

    /**
     * 使用模块缓存数据预加载
     */
    fun preloadByModuleCache(context: Context?, pageKey: String, parent: ViewGroup? = null)

    /**
     * 开始预加载布局
     */
    fun startInflate(context: Context?)

    /**
     * 预加载view
     * @param context 容器context，必须是LayouContext/LayoutContainer
     * @param layoutKey 模块key
     * @param layoutId 布局res
     * @param parent 容器viewgroup
     * @param count 预加载数量
     */
    fun preloadLayout(context: Context?, layoutKey: String, layoutId: Int, parent: ViewGroup?, count: Int = 1)

    /**
     * 添加view
     * @param layoutKey 模块key
     * @param layoutId 布局res
     * @param parent 容器viewgroup
     * @param count 预加载数量
     */
    fun addView(layoutKey: String, layoutId: Int, parent: ViewGroup?, count: Int = 1)

    /**
     * 获取预加载view
     */
    fun getLayout(key: String, context: Context? = null): View?
}
