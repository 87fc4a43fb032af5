/*
 * Handles one dialog: given context, untyped data and the chain's callback to report back.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context

/**
 * 首页弹窗 handler：展示或放弃弹窗，并通过 callback 告知弹窗链
 */
interface IHomeDialogHandler {
    fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback)
}
