/*
 * Shows a live-room alert for a newly received claw type at most once per type, remembering the
 * shown types as a comma-separated string in the claw_type_file preferences. showClawAlert rejects
 * empty types, finishing or destroyed activities and types already recorded. It then builds a
 * PlainInsertAlert from a WkLoader URL and enqueues it with PetDialogManager. The type is appended
 * to the stored list only when the manager calls showSuccess, so a queued alert that never shows
 * does not count as shown.
 */
package com.hello.pet.livefeed.utils

import android.app.Activity
import android.text.TextUtils
import com.hello.pet.support.alert.wukong.PlainInsertAlert
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.wkloaderlibrary.WkLoaderManager
import java.lang.ref.WeakReference

class ClawBlackAlertUtils {
    companion object{
        var TAG = "ClawBlackAlertUtils"

        /**
         * 直播间收取新类型爪印弹框，同一类型只展示一次
         */
        fun showClawAlert(
            activity: Activity?,
            type: String?,
            typeValue: String?,
        ): Boolean {
            if (TextUtils.isEmpty(type)) {
                return false
            }
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return false
            }
            val sharedPref = SharedPrefs.getInstance(activity.applicationContext, "claw_type_file")
            var typeListStr = sharedPref.getString("claw_type", "")
            if (!TextUtils.isEmpty(typeListStr)) {
                // Stored values begin with a comma, e.g. ",gold,red" splits to ["", "gold",
                // "red"], so "gold" is skipped while any new type goes on.
                val typeArray = typeListStr.split(",")
                if (typeArray.contains(type ?: "")) {
                    EasyBikeLog.debug(TAG, "已经展示过此类型的爪印:$type")
                    return false
                }
            }
            val url = WkLoaderManager.getUrl("claw_live_black_alert")
            val params = HashMap<String, Any?>()
            params["type"] = type
            params["typeValue"] = typeValue
            val alert = PlainInsertAlert(activity, params, url)
            alert.onAlertClickCallback(object : IPetAlertCallback {
                // Only the sure action dismisses the alert; every action reports itself handled by
                // returning true.
                override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                    if (action == "sure") {
                        alert.dismiss()
                    }
                    return true
                }
            })
            val item: PetDialogItem = PetDialogItem()
            item.name = "直播间收取新类型爪印弹框"
            item.policy = PetDialogPolicy.LINE_UP
            item.level = 1201
            item.dialogObj = alert
            item.modeType = PetDialogModeType.SYNC
            // Held weakly so the queued item does not keep a finished activity alive.
            item.acty = WeakReference(activity)
            item.dialogCallBack = object : PetDialogCallBack {
                override fun showSuccess(item: PetDialogItem) {
                    alert.show()
                    // Reads the preference again instead of reusing the earlier read, so types
                    // recorded while this item waited are kept; with an empty list, "gold" is
                    // stored as ",gold".
                    typeListStr = "${sharedPref.getString("claw_type", "")},$type"
                    SharedPrefs.getInstance(activity.applicationContext, "claw_type_file")
                        .putString2( "claw_type", typeListStr)
                }

                override fun dismissDialog(item: PetDialogItem?) {
                    alert.dismiss()
                }

                override fun showFail(item: PetDialogItem) {

                }
            }
            PetDialogManager.enqueue(item)
            // True means the alert was queued, not that it has been shown.
            return true
        }
    }
}
