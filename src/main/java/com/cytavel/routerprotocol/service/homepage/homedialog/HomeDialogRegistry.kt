/*
 * Process-wide map from popup type to handler, used by HomeDialogChainHandler as its last lookup,
 * plus a cached Boolean that is only stored and returned.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * 首页弹窗 Handler 的进程内注册表：缓存、弹窗 type 到 Handler 的映射。
 */
object HomeDialogRegistry {

    private var handlers = HashMap<String, IHomeDialogHandler>()

    private var cachedFlag: Boolean? = null

    fun getCachedFlag(): Boolean? = cachedFlag

    fun setCachedFlag(flag: Boolean?) {
        cachedFlag = flag
    }

    fun findHandler(type: String?): IHomeDialogHandler? {
        if (type.isNullOrEmpty()) {
            return null
        }
        return handlers[type]
    }

    fun registerHandler(type: String?, handler: IHomeDialogHandler) {
        if (type.isNullOrEmpty()) {
            return
        }
        // First registration wins: a second handler for the same type is ignored until
        // unregisterHandler or clearHandlers removes the first.
        if (handlers.containsKey(type)) {
            return
        }
        handlers[type] = handler
    }

    fun unregisterHandler(type: String?) {
        try {
            if (null != type) {
                handlers.remove(type)
            }
        } catch (e: Exception) {
            HomeDialogTracker.trackError(type, e)
        }
    }

    fun clearHandlers() {
        handlers.clear()
    }
}
