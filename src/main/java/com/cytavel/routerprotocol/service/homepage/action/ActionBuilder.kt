/*
 * Mutable holder for an action key and a Bundle of params. Both setters return the same instance
 * for chaining, and both getters return null until set.
 */
package com.cytavel.routerprotocol.service.homepage.action

import android.os.Bundle

/**
 * 首页事件model，用于封装并与[ActionService]和[ActionHandler]沟通
 */
class ActionBuilder {

    private var actionKey: String? = null

    private var params: Bundle? = null

    /**
     * 过程化添加事件标志，结合[getActionKey]和[getParams]判断具体的事件
     * @param actionKey
     * @return 返回自身
     */
    fun setActionKey(actionKey: String): ActionBuilder {
        this.actionKey = actionKey
        return this
    }

    /**
     * 接收[setActionKey]，获取事件标志
     * @return actionKey
     */
    fun getActionKey(): String? = actionKey

    /**
     *
     * @param params
     * @return 返回自身
     */
    fun setParams(params: Bundle): ActionBuilder {
        // Stores the Bundle reference itself, so later changes to that Bundle are seen through
        // getParams.
        this.params = params
        return this
    }

    /**
     *
     * @return 事件参数
     */
    fun getParams(): Bundle? = params

}
