package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context

/**
 * 首页事件ActionHandler
 */
interface ActionHandler {

    /**
     * 事件触发时调用，返回true则拦截该事件
     * @param context
     * @param action
     * @return 是否事件已被拦截
     */
    fun onInterceptAction(context: Context, action: ActionBuilder) : Boolean

    /**
     * @param context
     * @param action
     * @param service 执行事件分发的[ActionService]
     */
    fun onReceivedAction(context: Context, action: ActionBuilder, service: ActionService)
}
