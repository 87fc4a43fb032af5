package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * The falling red packet: the packet's title, a button to take it and one to turn it down, and a
 * close button; each reports to the user-operation listener and closes the dialog.
 */
class FallRedPacketDialog(context: Context, title: String?, private val linkUrl: String?) : Dialog(context) {

    interface FallRedPacketDialogClickListener {
        fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?)

        fun onRefuse(isBtnClick: Boolean)

        fun onCloseDialog()

        fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)
    }

    private var listener: FallRedPacketDialogClickListener? = null

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = title })
            addView(button("receive") { listener?.onReceive(true, false, linkUrl) })
            addView(button("refuse") { listener?.onRefuse(true) })
            addView(button("close") { listener?.onCloseDialog() })
        })
    }

    private fun button(name: String, action: () -> Unit) = TextView(context).apply {
        text = name
        contentDescription = name
        setOnClickListener {
            action()
            dismiss()
        }
    }

    fun setUserOperationListener(listener: FallRedPacketDialogClickListener) {
        this.listener = listener
    }
}
