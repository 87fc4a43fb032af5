package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context

/**
 * 首页事件分发服务
 */
interface ActionService {

    /**
     * 执行事件分发
     * @param context
     * @param action
     */
    fun dispatch(context: Context?, action: ActionBuilder)

    /**
     * 添加观察者
     * @param observer
     */
    fun addObserver(observer: Observer)

    /**
     * 移除观察者
     * @param observer
     */
    fun removeObserver(observer: Observer)

    /**
     * Type passed to addObserver and removeObserver; it receives the action builder itself.
     */
    interface Observer {
        fun onAction(action: ActionBuilder)
    }
}
