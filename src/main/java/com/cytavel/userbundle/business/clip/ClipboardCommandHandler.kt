package com.cytavel.userbundle.business.clip

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import com.cytavel.router.HelloRouter
import com.cytavel.router.scheme.RouterSchemeConfig
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler

/**
 * The home page's "helloCommand" step: a link of the app that the user copied (a shared command)
 * is taken from the clipboard and opened; without one the step gives way to the next dialog.
 */
class ClipboardCommandHandler : IHomeDialogHandler {

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val text = clipboard?.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString()?.trim()
        val uri = text?.let { Uri.parse(it) }
        if (!RouterSchemeConfig.isSupportedScheme(uri?.scheme) || uri?.host.isNullOrEmpty() || !callback.canDisplay()) {
            callback.onHomeDialogAbort("no command")
            return
        }
        // a command is opened once
        clipboard?.clearPrimaryClip()
        HelloRouter.openPath(context, text)
        callback.onConfirm()
    }
}
