package com.hello.pet.support.utils

import android.app.Activity
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * One loading dialog per page: shown with a line of text, dismissed by the page.
 */
class LoadingDialogHelper {

    companion object {

        private val dialogs = WeakHashMap<Activity, WeakReference<HMUILoadingDialog>>()

        /** Shows the page's loading dialog with [text]; a page that is going away shows none. */
        fun showLoading(activity: Activity, text: String?, cancelable: Boolean) {
            if (activity.isFinishing || activity.isDestroyed) return
            val dialog = dialogs[activity]?.get()
                ?: HMUILoadingDialog.Builder(activity).build().also { dialogs[activity] = WeakReference(it) }
            dialog.setMessage(text)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)
            if (!dialog.isShowing) dialog.show()
        }

        /** Closes the page's loading dialog, if it shows. */
        fun dismissLoading(activity: Activity) {
            val dialog = dialogs.remove(activity)?.get() ?: return
            if (dialog.isShowing) dialog.dismiss()
        }

        @JvmOverloads
        fun show(activity: Activity, text: String? = null, cancelable: Boolean = false) = showLoading(activity, text, cancelable)

        fun dismiss(activity: Activity) = dismissLoading(activity)
    }
}
