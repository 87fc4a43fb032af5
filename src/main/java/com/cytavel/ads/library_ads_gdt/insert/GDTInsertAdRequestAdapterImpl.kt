/*
 * Answers interstitial ad requests for an activity by reporting a failure to the caller's
 * listener, followed by onRequestEnd. The code is -3001 when the weakly held activity is still
 * valid, and -4001 when it is gone or invalid.
 */
package com.cytavel.ads.library_ads_gdt.insert

import android.app.Activity

import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.IInsertAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.isValid

import java.lang.ref.WeakReference

internal class GDTInsertAdRequestAdapterImpl(activity: Activity) : IInsertAdRequestAdapter {

    /*
    * Weak reference to the activity
    */
    private val weakActivity = WeakReference(activity)
    /**
     * Null once the activity has been garbage-collected, because only a weak reference is held.
     */
    private val activity get() = weakActivity.get()
    private var requestListener: IInsertAdRequestListener<HLInsertAd>? = null

    /**
     * The finally block runs onRequestEnd even if the listener's failure callback throws, so every
     * failure report is followed by the end signal.
     */
    private fun onRequestFailed(code: Int, msg: String) {
        try {
            requestListener?.onRequestFailed(code, msg)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    private fun onRequestSuccess(successResult: SuccessResult<HLInsertAd>) {
        try {
            requestListener?.onRequestSuccess(successResult)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    override fun request(reqInfo: ReqInfo, listener: IInsertAdRequestListener<HLInsertAd>) {
        // Stored first, because the failure helpers read this field rather than the parameter.
        requestListener = listener

        if (activity?.isValid() == true) {
            onRequestFailed(-3001, "没有找到对应模块")
        } else {
            onRequestFailed(-4001, "activity 已经被销毁")
        }
    }
}
