/*
 * Implements ILoading with the UI library's dialogs and toast. Every entry point first resolves a
 * usable context through getValidContext and does nothing if it is gone, finishing or destroyed.
 * One loading dialog is cached and reused until hideLoading clears it. Each alert builds a fresh
 * dialog whose buttons report their index to the descriptor's listener and then dismiss it.
 */
package com.cytavel.magiccube.v2.click

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.View
import com.cytavel.magiccube.v2.click.dialog.AlertDescriptor
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import java.lang.ref.WeakReference

/**
 * loading处理
 */
class LoadingHandler(context: Context) : ILoading {

    /**
     * Cached loading dialog; null before the first showLoading and again after hideLoading.
     */
    private var dialog: Dialog? = null
    /**
     * The weak reference keeps the handler from holding the Context alive; getContext returns null
     * once it is collected.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)

    private fun getContext(): Context? {
        return contextRef.get()
    }

    override fun showLoading(text: String?) {
        val context = getValidContext() ?: return

        var dialog = this.dialog

        // Text applies only when the dialog is first built; a later call with different text
        // reshows the cached dialog with its original message.
        if (dialog == null) {
            val builder = HMUILoadingDialog.Builder(context)
            builder.setMessage(text ?: "正在加载...") // 设置加载文本
            dialog = builder.build()
            // Because the dialog is cancelable, a user dismissal leaves it in the field, and the
            // next showLoading reshows it through the isShowing check.
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            dialog.show()
            this@LoadingHandler.dialog = dialog
        } else if (!dialog.isShowing) {
            dialog.show()
        }


    }

    override fun hideLoading() {
        dialog?.dismiss()
        dialog = null
    }

    override fun showToast(text: String?) {
        if (text.isNullOrBlank()) {
            return
        }
        val context = getValidContext() ?: return

        // Any Throwable from the toast call is swallowed, so a failed toast never reaches the
        // caller.
        try {
            HMUIToast.toast(context, text)
        } catch (ignore: Throwable) {
        }

    }

    override fun showAlert(descriptor: AlertDescriptor) {
        val context = getValidContext() ?: return

        // An explicit orientation wins; any other value, including null, chooses by button count,
        // e.g. 3 buttons give a column, while 2 or none give a row.
        if (descriptor.orientation == "column") {
            showColumnAlert(context, descriptor)
        } else if (descriptor.orientation == "row") {
            showRowAlert(context, descriptor)
        } else {
            // 按钮超过2个竖排，否则横排
            if ((descriptor.buttons?.size ?: 0) > 2) {
                showColumnAlert(context, descriptor)
            } else {
                showRowAlert(context, descriptor)
            }
        }

    }

    private fun showColumnAlert(context: Context, descriptor: AlertDescriptor) {


        val builder: HMUIDialogHelper.BuilderX01 = HMUIDialogHelper.BuilderX01(context)
                .setTitle(descriptor.title)
                .setCancelable(descriptor.cancelable ?: true) // 未传入默认为true
                .setMessage(descriptor.message)
                .setCanceledOnTouchOutside(descriptor.canceledOnTouchOutside ?: false) // 未传入默认为false

        // Each click handler captures its button's position, so the listener learns by index which
        // button was pressed.
        descriptor.buttons?.forEachIndexed { index: Int, buttonInfo ->
            val contentProvider = IDialogContentProvider.DialogContentProvider()
            // "stroke" 对应样式 1，其余为 0
            contentProvider.setType(
                    if (buttonInfo.style == "stroke") {
                        1
                    } else {
                        0
                    }
            )
            contentProvider.setText(buttonInfo.text)
            contentProvider.setMultiLine(true)
            contentProvider.setOnClickListener(View.OnClickListener { v ->
                onColumnButtonClick(descriptor, index, buttonInfo, v)
            })
            builder.addButton(contentProvider)
        }

        // A new dialog is built and shown per call and no reference is kept, so hideLoading does
        // not close alerts.
        val alertDialog = builder.build()
        alertDialog.show()
    }

    private fun showRowAlert(context: Context, descriptor: AlertDescriptor) {

        val builder = HMUIDialogHelper.Builder01(context)
                .setTitle(descriptor.title)
                .setMessage(descriptor.message)
                .setCancelable(descriptor.cancelable ?: true) // 未传入默认为true
                .setCanceledOnTouchOutside(descriptor.canceledOnTouchOutside ?: false) // 未传入默认为false

        descriptor.buttons?.forEachIndexed { index: Int, buttonInfo ->
            val contentProvider = IDialogContentProvider.DialogContentProvider()
            // "stroke" 对应样式 1，其余为 0
            contentProvider.setType(
                    if (buttonInfo.style == "stroke") {
                        1
                    } else {
                        0
                    }
            )
            contentProvider.setText(buttonInfo.text)
            contentProvider.setMultiLine(true)
            contentProvider.setOnClickListener(View.OnClickListener { v ->
                onRowButtonClick(descriptor, index, buttonInfo, v)
            })
            builder.addButton(contentProvider)
        }

        val alertDialog = builder.build()
        alertDialog.show()
    }

    /**
     * Returns null when the reference was cleared or the context is an Activity that is finishing
     * or, on API 17 and up, destroyed; other contexts pass through unchecked.
     */
    private fun getValidContext(): Context? {

        var context = getContext() ?: return null;
        if (context is Activity) {
            if (context.isFinishing) {
                return null
            }
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (context.isDestroyed) {
                    return null
                }
            }
        }
        return context
    }

    companion object {


        /**
         * 处理纵排按钮点击：回调按钮点击监听，关闭弹窗
         */
        private fun onColumnButtonClick(
                descriptor: AlertDescriptor,
                index: Int,
                button: AlertDescriptor.ButtonInfo,
                view: View
        ) {
            // Notifies the listener first, then passes the clicked view to dismissDialog; with no
            // listener set, the click only reaches dismissDialog.
            descriptor.onButtonClickListener?.onButtonClick(index, button)
            HMUIDialogHelper.dismissDialog(view)
        }

        /**
         * 处理横排按钮点击：回调按钮点击监听，关闭弹窗
         */
        private fun onRowButtonClick(
                descriptor: AlertDescriptor,
                index: Int,
                button: AlertDescriptor.ButtonInfo,
                view: View
        ) {
            // Same order as the column case: listener first, then dismissDialog.
            descriptor.onButtonClickListener?.onButtonClick(index, button)
            HMUIDialogHelper.dismissDialog(view)
        }

    }

}
