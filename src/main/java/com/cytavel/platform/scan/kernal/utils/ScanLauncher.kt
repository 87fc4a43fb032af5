package com.cytavel.platform.scan.kernal.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.platform.scan.kernal.ScanConfig
import com.cytavel.platform.scan.v2.NewPlatformScanActivity

/**
 * Opens the scan page of a task: the task's id goes along as "scan_id_k", with whether the result
 * comes back at once ("isInstantResult") and the text under the scanner ("scan_code_tips_text").
 * From an activity with a request code of 0 or more the page is started for a result.
 */
object ScanLauncher {

    const val KEY_SCAN_ID = "scan_id_k"

    @JvmStatic
    fun launchScan(context: Context, taskType: String?, auth: String?, busIdNo: String?, directBack: Boolean, taskId: String) {
        start(context, Intent(context, NewPlatformScanActivity::class.java), busIdNo, directBack, taskId, -1)
    }

    @JvmStatic
    fun launchWithConfig(context: Context, scanConfig: ScanConfig, taskId: String) {
        launchWithActivity(context, scanConfig, taskId, NewPlatformScanActivity::class.java)
    }

    @JvmStatic
    fun <T : Activity> launchWithActivity(context: Context, scanConfig: ScanConfig, taskId: String, clazz: Class<T>) {
        start(context, Intent(context, clazz), scanConfig.description, scanConfig.isInstantResult, taskId, scanConfig.requestCode)
    }

    private fun start(context: Context, intent: Intent, tips: String?, instantResult: Boolean, taskId: String, requestCode: Int) {
        intent.putExtra(KEY_SCAN_ID, taskId)
        intent.putExtra("isInstantResult", instantResult)
        if (!tips.isNullOrEmpty()) intent.putExtra("scan_code_tips_text", tips)
        if (context is Activity) {
            if (requestCode >= 0) context.startActivityForResult(intent, requestCode) else context.startActivity(intent)
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
