/*
 * Shows home-page dialogs one at a time from a queue of HomeDialogEntity items, moving between
 * idle, showing and finished states. enqueueDialogs loads the queue and calls showNext, which
 * takes the head, resolves a handler by popup type and passes it an IHomeDialogCallback.
 * onConfirm, onHomeDialogAbort or a thrown exception return to idle and advance, while onDisappear
 * ends the chain. The showIfExist values of confirmed or disappeared dialogs decide when the rest
 * of the queue is dropped.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.app.Activity
import android.content.Context
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

class HomeDialogChainHandler(val context: Context) : IContainerLife {

    companion object {
        private const val STATE_IDLE = 1
        private const val STATE_SHOWING = 2
        private const val STATE_FINISHED = 3
    }

    private var handlerProvider: IHomeDialogHandlerProvider? = null
    fun setHandlerProvider(provider: IHomeDialogHandlerProvider?) {
        handlerProvider = provider
    }

    /**
     * Set by trackShowIfExist and cleared by resetState. hasShowIfExist ends the chain at the next
     * entry whose showIfExist is false, and hasNonShowIfExist ends it at the next entry of any
     * kind.
     */
    private var hasShowIfExist = false
    private var hasNonShowIfExist = false
    private var currentEntity: HomeDialogEntity? = null

    private var currentHandler: IHomeDialogHandler? = null

    private var pageVisible = false

    fun setPageVisible(visible: Boolean) {
        pageVisible = visible
    }

    fun isPageVisible(): Boolean {
        return pageVisible
    }

    private var entityQueue = mutableListOf<HomeDialogEntity>()
    private var state = STATE_IDLE

    /**
     * While a dialog is showing, a non-empty list replaces the pending entries, and the current
     * handler is notified if it implements IContainerRefresh. Otherwise the flags reset and
     * showing restarts; a null or empty list leaves the old queue in place, so its remaining
     * entries continue.
     */
    fun enqueueDialogs(list: List<HomeDialogEntity>?) {
        HLog.log("homedialog", "start,")
        if (isShowing()) {
            setEntities(list)
            (currentHandler as? IContainerRefresh)?.onNewDataArrived()
            return
        }

        resetState()
        setEntities(list)
        showNext()
    }

    private fun resetState() {
        state = STATE_IDLE
        hasShowIfExist = false
        hasNonShowIfExist = false
    }

    private fun setEntities(list: List<HomeDialogEntity>?) {
        HLog.log("homedialog", "setData,")
        if (list.isNullOrEmpty()) {
            return
        }

        entityQueue.clear()
        entityQueue.addAll(list)
    }


    private fun showNext() {
        if (state != STATE_IDLE) {
            return
        }

        if (entityQueue.isEmpty()) {
            state = STATE_FINISHED
            HLog.log("homedialog", "遍历完成-结束,")
            return
        }

        val entity = entityQueue.removeAt(0)
        // Example with showIfExist values [A true, B true, C false, D true]: confirming A and B
        // sets hasShowIfExist, so C ends the queue and D never shows. After confirming an entry
        // whose showIfExist is false, the very next entry ends the queue.
        if (!hasNonShowIfExist && !shouldSkip(entity)) {
            val handler = findHandler(entity.popupWindowType)
            if (handler == null) {
                HLog.log("homedialog", "${entity.popupWindowType} handler未找到")
                showNext()
            } else {
                showDialog(entity, handler)
            }
        } else {
            finishQueue()
        }
    }

    private fun finishQueue() {
        state = STATE_FINISHED
        clearQueue()
        HLog.log("homedialog", "结束,")
    }

    /**
     * Tries the provider first, then HelloRouter by name, then HomeDialogRegistry; a blank type
     * returns null, and showNext then skips that entry.
     */
    private fun findHandler(type: String?): IHomeDialogHandler? {
        if (type.isNullOrBlank()) return null
        var handler = handlerProvider?.provideHandler(type)
        if (handler == null) {
            handler = HelloRouter.getServiceByName(IHomeDialogHandler::class.java, type)
        }
        if (handler == null) {
            handler = HomeDialogRegistry.findHandler(type)
        }
        return handler
    }

    private fun showDialog(entity: HomeDialogEntity, handler: IHomeDialogHandler) {
        state = STATE_SHOWING
        currentHandler = handler
        currentEntity = entity

        // Tracked before the finishing check, so a show is recorded even when the queue is then
        // ended without calling the handler.
        HomeDialogTracker.trackShow(entity)

        if (isActivityFinishing()) {
            finishQueue()
            return
        }

        runHandler(entity, handler)
    }

    private fun isActivityFinishing(): Boolean {
        val activity = context as? Activity
        return activity?.isFinishing == true
    }

    private fun runHandler(entity: HomeDialogEntity, handler: IHomeDialogHandler) {
        val popupWindowData = entity.popupWindowData
        try {
            handler.intercept(context, popupWindowData, object : IHomeDialogCallback {
                override fun onConfirm() {
                    // Ignores late callbacks from an earlier dialog; entities are compared by
                    // identity.
                    if (isDifferentFromCurrent(entity)) return
                    // Flags are recorded before resetAndContinue because trackShowIfExist only
                    // acts while the state is still showing.
                    HomeDialogTracker.trackDismiss(entity)
                    trackShowIfExist(entity)
                    resetAndContinue()
                }

                override fun onDisappear() {
                    if (isDifferentFromCurrent(entity)) return
                    HomeDialogTracker.trackDismiss(entity)
                    HLog.log("homedialog", "${entity.popupWindowType} onDisappearAndToNextPage-结束")
                    trackShowIfExist(entity)
                    // Ends the chain without clearing the queue; leftover entries stay until the
                    // next enqueueDialogs.
                    state = STATE_FINISHED
                }

                override fun onHomeDialogAbort(reason: String?) {
                    if (isDifferentFromCurrent(entity)) return
                    // Aborted entries never reach trackShowIfExist, so they do not change the
                    // flags.
                    HomeDialogTracker.trackAbort(entity, reason)
                    resetAndContinue()
                }

                override fun onPageShown() {
                    if (isDifferentFromCurrent(entity)) return
                    HomeDialogTracker.trackPageShown(entity)
                }

                override fun canDisplay(): Boolean {
                    if (isActivityFinishing()) return false
                    return isPageVisible()
                }

                override fun getPopupType(): String = entity.popupWindowType ?: ""
            })
        } catch (e: Throwable) {
            e.printStackTrace()
            HomeDialogTracker.trackError(entity.popupWindowType, e)
            resetAndContinue()
        }
    }

    private fun isDifferentFromCurrent(entity: HomeDialogEntity) =
        entity !== currentEntity

    private fun resetAndContinue() {
        // Only the first advance from the showing state takes effect, so a repeated callback for
        // the same entity does not advance again.
        if (state == STATE_SHOWING) {
            state = STATE_IDLE
            showNext()
        }
    }

    private fun trackShowIfExist(entity: HomeDialogEntity) {
        if (state != STATE_SHOWING) return
        if (!hasShowIfExist && entity.showIfExist) {
            hasShowIfExist = true
        }

        if (!hasNonShowIfExist && !entity.showIfExist) {
            hasNonShowIfExist = true
        }
    }

    private fun shouldSkip(entity: HomeDialogEntity): Boolean {
        return hasShowIfExist && !entity.showIfExist
    }

    fun clearQueue() {
        entityQueue.clear()
    }

    fun isShowing() = state == STATE_SHOWING

    override fun onPageHide() {
        HLog.log("homedialog", "---onPageHide----")
        val life = currentHandler as? IContainerLife
        life?.onPageHide()
    }

    fun destroy() {
        state = STATE_FINISHED
        clearQueue()
        // HomeDialogRegistry is one shared object, so this also removes handlers registered for
        // every other chain instance.
        HomeDialogRegistry.clearHandlers()
        (currentHandler as? IDialogContainerListener)?.onDestroy()
    }
}
