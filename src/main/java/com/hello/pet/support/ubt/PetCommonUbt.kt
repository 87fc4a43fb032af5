/*
 * Reports two analytics events through PetUbt: a calendar-permission result and a click on a
 * homepage business slot. Each method builds a fresh String map of parameters and passes it to a
 * PetUbt call along with an event object. Neither method keeps state, so they can be called in any
 * order.
 */
package com.hello.pet.support.ubt

import android.Manifest
import android.content.Context
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.bundlelibrary.util.AppVersionUtils
import com.cytavel.hiubt.event.ApmErrorEvent
import com.yanzhenjie.permission.AndPermission

object PetCommonUbt {

    fun openCalendarOtherTrack(context: Context?) {
        // Without a context there is no permission check or device lookup, so nothing is tracked.
        if (context == null) return
        val userId = ActivityUtils.getUserId(context)
        val permissions =
            AndPermission.hasPermissions(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // openStatus is "1" only when AndPermission reports the calendar read and write
        // permissions as granted, otherwise "0".
        val status = if (permissions) "1" else "0"
        PetUbt.trackEventWithPoint(
            ApmErrorEvent("openResult_calendar", "miaowa"), hashMapOf<String, String>().apply {
                put("appVersion", AppVersionUtils.getAppVersion(context))
                put("platform", "Android")
                put("deviceId", ActivityUtils.getDeviceId(context) ?: "")
                put("user_new_id", userId ?: "")
                put("openStatus", status)
                put("logtime", System.currentTimeMillis().toString())
            })
    }

    /**
     * 首页／猫tab顶部业务位置点击
     */
    fun trackClickActivity(businessId: String?, viewType: String?,
        topicId: String?,
        activityType: String?,
        activityId: String?, activityType2: String? = null
    ) {
        PetUbt.trackClickHash(
            PetClickEvent("miaowa_app_post_operation_pos_click", "miaowa_homepage"), hashMapOf<String, String>().apply {
                // Null arguments are left out of the map instead of being sent as empty strings;
                // activityType is sent as "activity_type" and activityType2 as "activityType".
                businessId?.let { put("businessId", it) }
                viewType?.let { put("view_type", it) }
                topicId?.let { put("topicId", it) }
                activityType?.let { put("activity_type", it) }
                activityId?.let { put("activity_id", it) }
                activityType2?.let { put("activityType", it) }
            })
    }


}
