/*
 * Build a host through OperationDialogBuilder with a context, a dialog type, optional extras and
 * an optional UBT page. Then call setMode(MODE_MESSAGE) and setMsgContent() before loadDialog.
 * loadDialog checks the mode, the content and the page, builds the dialog for its type, shows it,
 * tracks its exposure and reports the result. Each return path of loadDialog calls exactly one
 * callback method.
 */
package com.cytavel.advertbundle.operationdialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.load
import com.cytavel.router.HelloRouter

/**
 * Builds and shows one operation dialog. In MODE_MESSAGE its content comes from the pushed
 * message's extra; dialog type 1 is an operation dialog (image, title, content, button opening the
 * link), 2 the falling red packet. The exposure is tracked on the UBT page.
 */
class OperationDialogHost private constructor(private val builder: OperationDialogBuilder) {

    /**
     * Defaults to MODE_SERVER. loadDialog only builds in MODE_MESSAGE, so a host that is never
     * switched fails every load.
     */
    private var mode = MODE_SERVER
    private var msgContent: MsgContentModel? = null

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setMsgContent(msgContent: MsgContentModel) {
        this.msgContent = msgContent
    }

    fun loadDialog(callBack: LoadDialogCallBack) {
        val type = builder.dialogType
        val extra = msgContent?.extra
        // A missing extra fails even in message mode.
        if (mode != MODE_MESSAGE || extra == null) {
            callBack.onDialogLoadFailed(type, "no dialog content")
            return
        }
        val context = builder.context
        // A finishing or destroyed activity can no longer show a dialog. A context that is not an
        // activity skips this check.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            callBack.onDialogLoadFailed(type, "page closed")
            return
        }
        // optString gives "" for missing keys, so a link of "" means the button only closes the
        // dialog.
        val link = extra.optString("linkUrl")
        val dialog = when (type) {
            TYPE_OPERATION -> operationDialog(context, extra.optString("title"), extra.optString("content"),
                extra.optString("imageUrl"), extra.optString("buttonText"), link)
            TYPE_FALL_RED_PACKET -> FallRedPacketDialog(context, extra.optString("title"), link)
            else -> {
                callBack.onDialogLoadFailed(type, "unknown dialog type $type")
                return
            }
        }
        // The dialog is shown first, then its exposure is tracked, then the caller gets the
        // wrapper.
        dialog.show()
        trackExpose()
        callBack.onDialogLoaded(OperationDialog(type, dialog))
    }

    private fun operationDialog(context: Context, title: String, content: String, imageUrl: String, buttonText: String, link: String): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The image is added only for a non-empty URL. The title and content views are always
            // added, even when empty.
            if (imageUrl.isNotEmpty()) addView(ImageView(context).apply { load(imageUrl) })
            addView(TextView(context).apply { text = title })
            addView(TextView(context).apply { text = content })
            addView(TextView(context).apply {
                text = buttonText
                setOnClickListener {
                    if (link.isNotEmpty()) HelloRouter.openUri(context, link)
                    dialog.dismiss()
                }
            })
        })
        return dialog
    }

    private fun trackExpose() {
        // With no UBT page set, nothing is tracked.
        val page = builder.ubtPage ?: return
        // The event code is the message's code, or "" when there is none.
        val event = ExposeEvent(page.category, page.pageId, "operation_dialog", msgContent?.code ?: "", 1)
        event.putBusinessInfo("dialogType", builder.dialogType)
        event.putBusinessInfo("businessId", msgContent?.businessId)
        @Suppress("UNCHECKED_CAST")
        (builder.extras?.getSerializable("businessInfo") as? Map<String, String>)?.let { event.putAllBusinessInfo(it) }
        UbtTracker.getInstance().track(event)
    }

    /**
     * The context and type are fixed at construction. The setters return the builder so calls can
     * chain.
     */
    class OperationDialogBuilder(val context: Context, val dialogType: Int) {
        var extras: Bundle? = null
            private set
        var ubtPage: UbtPage? = null
            private set

        fun setExtras(extras: Bundle) = apply { this.extras = extras }

        fun setUbtPage(ubtPage: UbtPage) = apply { this.ubtPage = ubtPage }

        fun build() = OperationDialogHost(this)
    }

    /**
     * The TYPE values match MsgContentModel.dialogType: 1 is the operation dialog, 2 the falling
     * red packet.
     */
    companion object {
        const val MODE_SERVER = 0
        const val MODE_MESSAGE = 1
        const val TYPE_OPERATION = 1
        const val TYPE_FALL_RED_PACKET = 2
    }
}
