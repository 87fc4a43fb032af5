/*
 * Writes each step of a home dialog's life to HLog under one tag: show, shown, dismiss, abort and
 * error. Each line names the dialog by its popupWindowType. trackError takes a plain type string
 * instead of an entity.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import com.cytavel.android.component.logger.core.HLog
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

/**
 * 首页弹窗链的过程记录
 */
object HomeDialogTracker {
    private const val TAG = "homedialog"

    fun trackShow(entity: HomeDialogEntity) {
        HLog.log(TAG, "${entity.popupWindowType} show")
    }

    fun trackDismiss(entity: HomeDialogEntity) {
        HLog.log(TAG, "${entity.popupWindowType} dismiss")
    }

    /**
     * A null reason or type is printed as the text null by the string template.
     */
    fun trackAbort(entity: HomeDialogEntity, reason: String?) {
        HLog.log(TAG, "${entity.popupWindowType} abort: $reason")
    }

    fun trackPageShown(entity: HomeDialogEntity) {
        HLog.log(TAG, "${entity.popupWindowType} shown")
    }

    fun trackError(type: String?, e: Throwable) {
        HLog.log(TAG, "$type error: $e")
    }
}
