package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * 首页弹窗 Handler 的进程内注册表：缓存、弹窗 type 到 Handler 的映射。
 */
object HomeDialogRegistry {

    /**
     * Shared by all chain handlers; HomeDialogChainHandler.destroy empties the whole map.
     */
    private var handlers = HashMap<String, IHomeDialogHandler>()

    private var cachedFlag: Boolean? = null

    fun getCachedFlag(): Boolean? = cachedFlag

    fun setCachedFlag(flag: Boolean?) {
        cachedFlag = flag
    }

    fun findHandler(s: String?): IHomeDialogHandler? {
        if (s.isNullOrEmpty()) {
            return null
        }
        return handlers[s]
    }

    fun registerHandler(s: String?, handler: IHomeDialogHandler) {
        if (s.isNullOrEmpty()) {
            return
        }
        // The first registration wins; a later handler for the same type is dropped until
        // unregisterHandler removes the old one.
        if (handlers.containsKey(s)) {
            return
        }
        handlers[s] = handler
    }

    fun unregisterHandler(s: String?) {
        try {
            if (null != s) {
                handlers.remove(s)
            }
        } catch (e: Exception) {
            HomeDialogTracker.trackError(s, e)
        }
    }

    fun clearHandlers() {
        handlers.clear()
    }
}
