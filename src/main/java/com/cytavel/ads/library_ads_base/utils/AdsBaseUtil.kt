package com.cytavel.ads.library_ads_base.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.ads.library_ads_base.interfaces.IAdsReportHelper
import com.cytavel.ads.library_ads_base.interfaces.IPrivacyPolicyChecker

/**
 * What the ad SDK modules get from their host: the consent check, the report helper, the app's
 * name and debug state, and the UI thread.
 */
object AdsBaseUtil {

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var privacyPolicyChecker: IPrivacyPolicyChecker? = null

    @Volatile
    private var reportHelper: IAdsReportHelper? = null

    @Volatile
    private var debug = false

    fun setPrivacyPolicyChecker(checker: IPrivacyPolicyChecker?) {
        privacyPolicyChecker = checker
    }

    fun getPrivacyPolicyChecker(): IPrivacyPolicyChecker? = privacyPolicyChecker

    fun setAdsReportHelper(helper: IAdsReportHelper?) {
        reportHelper = helper
    }

    fun adsReportHelper(): IAdsReportHelper? = reportHelper

    /**
     * Runs block now when on the UI thread, else posts it there.
     */
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun hasDebug(): Boolean = debug
}
