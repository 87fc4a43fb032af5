/*
 * Shared base for sign actions. It opens SignHelperActivity with the extra info flattened to a
 * string, and manages one loading dialog per instance that subclasses show before a request and
 * dismiss in its callbacks. Every loading operation catches and prints any exception instead of
 * throwing.
 */
package com.cytavel.allpay.sign.action

import android.app.Activity
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.allpay.sign.module.listener.SignModuleResultCallback
import com.cytavel.allpay.utils.JsonUtils2

open class BaseSignAction {
    /**
     * Created on the first show for the given activity and then reused by later shows on the same
     * action instance.
     */
    private var loading: PayLoading? = null

    protected fun <T> startSignHelper(activity: Activity, type: String, signUrl: String?, extInfo: T?, callBack: SignHelperActivity.CallBack, moduleResultCallback: SignModuleResultCallback?) {
        // A String is passed as-is, null becomes "", and any other object is serialized to JSON;
        // for example, a SignContractBean becomes its JSON text.
        val extStr = when (extInfo) {
            is String -> extInfo
            null -> ""
            else -> JsonUtils2.toJson(extInfo)
        }
        SignHelperActivity.start(activity, type, signUrl
                ?: "", extStr, callBack, moduleResultCallback)
    }

    protected fun showLoadingWithText(activity: Activity?, text: String) {
        try {
            // No dialog is shown for a null, finishing or destroyed activity. Because of this
            // check, the non-null assertion below cannot fail.
            if (isActivityInvalid(activity)) {
                return
            }
            if (loading == null) {
                loading = PayLoading(activity!!)
            }
            loading?.show(text, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    protected fun cancelLoading() {
        try {
            loading?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    protected fun showLoading(activity: Activity?) {
        try {
            if (isActivityInvalid(activity)) {
                return
            }
            if (loading == null) {
                loading = PayLoading(activity!!)
            }
            loading?.show(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    protected fun dismissLoading() {
        try {
            loading?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    protected fun isActivityInvalid(activity: Activity?): Boolean {
        if (activity == null) return true
        return activity.isFinishing || activity.isDestroyed
    }
}
