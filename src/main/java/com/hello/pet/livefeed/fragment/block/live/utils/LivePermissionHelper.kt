package com.hello.pet.livefeed.fragment.block.live.utils

import android.app.Activity
import com.cytavel.bundlelibrary.permission.OnSettingPermissionListener
import com.cytavel.bundlelibrary.permission.PermissionSettingHelper

/**
 * 直播相关权限被拒后的处理
 */
object LivePermissionHelper {

    /**
     * Offers the app's settings for the [denied] permissions. Back from there, the page starts
     * over when [isGranted] holds, and closes otherwise; a cancel closes it too.
     */
    fun handleDeniedPermissions(activity: Activity, denied: List<String>, isGranted: () -> Boolean) {
        PermissionSettingHelper.showSettingDialog(activity, denied, {
            if (isGranted()) activity.recreate() else activity.finish()
        }, object : OnSettingPermissionListener {
            override fun onSettingCancel() {
                activity.finish()
            }
        }, true)
    }
}
