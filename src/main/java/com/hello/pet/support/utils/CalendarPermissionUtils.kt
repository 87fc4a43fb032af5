/*
 * Checks and requests the READ_CALENDAR and WRITE_CALENDAR runtime permissions through
 * AndPermission and reports outcomes as fastjson JSONObjects, logging each reply before handing it
 * back. addCalendarEvents parses a JSON array of PetScheduleModel, requests the same permissions,
 * and on grant writes each schedule through CalendarEventUtils, skipping ones hasEvent already
 * finds. Each schedule yields one stateCode/stateMsg entry in a "results" array. Denial, rationale
 * or an exception while adding replaces the per-item outcomes with one shared status through
 * buildEventResults. Results reach callers only through callbacks, which run when AndPermission
 * finishes the request.
 */
package com.hello.pet.support.utils

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.hello.pet.support.entity.PetAddCalendarEventStatusEnum
import com.hello.pet.support.entity.PetScheduleModel
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.json.JsonParser
import com.cytavel.publicbundle.utils.RegisterIdUtil
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

object CalendarPermissionUtils {

    /**
     * Synchronous check that shows no prompt: "1" when both permissions are held, "0" otherwise.
     * These codes differ from requestCalendarPermission, where granted is "0".
     */
    fun queryCalendarPermission(activity: Activity): JSONObject {
        val result = AndPermission.hasPermissions(activity, READ_CALENDAR, WRITE_CALENDAR)
        val json = JSONObject()
        try {
            json.put("result", if (result) "1" else "0")
        } catch (e: JSONException) {
            //do nothing
        }
        EasyBikeLog.debug("result ---> $json")
        return json
    }

    /**
     * Opens the system details screen for this app's own package, where the user can grant
     * permissions by hand; it returns at once and reports nothing back.
     */
    fun openAppSettings(activity: Activity) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.parse("package:${activity.packageName}")
        intent.data = uri
        activity.startActivity(intent)
    }

    /**
     * The callback receives "0" on grant, "1" on denial and "2" when AndPermission asks for a
     * rationale.
     */
    fun requestCalendarPermission(activity: Activity, callback: (JSONObject) -> Unit) {
        AndPermission.with(activity).runtime().permission(READ_CALENDAR, WRITE_CALENDAR).onGranted {
            notifyGranted(callback, it)
        }.onDenied {
            notifyDenied(callback, it)

        }.rationale { context, data, executor ->
            notifyRationale(callback, context, data, executor)
        }.start()
    }

    /**
     * Builds the "0" reply, logs it, and passes it to the callback.
     */
    private fun notifyGranted(callback: (JSONObject) -> Unit, results: List<String>) {
        val json = JSONObject()
        try {
            json.put("result", "0")
        } catch (e: JSONException) {
            //do nothing
        }
        EasyBikeLog.debug("result ---> $json")
        callback(json)
    }

    /**
     * Builds the "1" reply for denial in the same way.
     */
    private fun notifyDenied(callback: (JSONObject) -> Unit, results: List<String>) {
        val json = JSONObject()
        try {
            json.put("result", "1")
        } catch (e: JSONException) {
            //do nothing
        }
        EasyBikeLog.debug("result ---> $json")
        callback(json)
    }

    /**
     * Builds the "2" reply for the rationale case in the same way.
     */
    private fun notifyRationale(callback: (JSONObject) -> Unit, context: Context?, permissions: List<String>, executor: RequestExecutor) {
        val json = JSONObject()
        try {
            json.put("result", "2")
        } catch (e: JSONException) {
            //do nothing
        }
        EasyBikeLog.debug("result ---> $json")
        callback(json)
    }

    /**
     * alarms must be a JSON array of PetScheduleModel. On grant, the caller's onGranted hook runs
     * first, before any calendar write.
     */
    fun addCalendarEvents(activity: Activity, alarms: String, callback: (JSONObject) -> Unit,
                          onGranted: () -> Unit, onDenied: () -> Unit) {

        val scheduleList = JsonParser.fromJson(alarms, Array<PetScheduleModel>::class.java)
        // Unparsable, null or empty input never prompts for permission. The callback gets
        // {"results": -1}, which is a number rather than an array.
        if (null == scheduleList || scheduleList.isEmpty()) {
            val resultJson = JSONObject()
            resultJson.put("results", -1)
            callback(resultJson)
        } else {
            // result and results are shared by all three handlers below, so whichever one runs
            // fills the same objects.
            val result = JSONObject()
            val results = JSONArray()

            AndPermission.with(activity).runtime().permission(READ_CALENDAR, WRITE_CALENDAR).onGranted { _ ->
                onGranted()
                try {
                    for (scheduleModel in scheduleList) {
                        val petAddCalendarEventStatusEnum: PetAddCalendarEventStatusEnum
                        var startTime = scheduleModel.startTime
                        var endTime = scheduleModel.endTime
                        // A missing time becomes 0, which passes the -1 check below; only an
                        // explicit -1 counts as bad parameters. For example, a null startTime with
                        // endTime 3600000 searches and adds over 0..3600000.
                        startTime = startTime ?: 0
                        endTime = endTime ?: 0
                        val calendarRegisterJson = JSONObject()
                        if (startTime != -1L && endTime != -1L) {
                            // An event that already matches the title, url and times is reported
                            // as SET_UP and not added again, so repeating the call does not
                            // duplicate it.
                            val isExistsEvents = CalendarEventUtils.hasEvent(activity, RegisterIdUtil.toSafeString(scheduleModel.title),
                                    scheduleModel.url, startTime, endTime)
                            if (isExistsEvents) {
                                petAddCalendarEventStatusEnum = PetAddCalendarEventStatusEnum.SET_UP
                            } else {
                                petAddCalendarEventStatusEnum = CalendarEventUtils.addEvent(activity, scheduleModel.title,
                                        scheduleModel.url, startTime, endTime, scheduleModel.previousMinutes)
                            }
                            calendarRegisterJson.put("stateCode", petAddCalendarEventStatusEnum.stateCode)
                            calendarRegisterJson.put("stateMsg", petAddCalendarEventStatusEnum.eventStatusName)
                        } else {
                            calendarRegisterJson.put("stateCode", PetAddCalendarEventStatusEnum.PARAMS_ERROR.stateCode)
                            calendarRegisterJson.put("stateMsg", PetAddCalendarEventStatusEnum.PARAMS_ERROR.eventStatusName)
                        }
                        // Entries are appended in input order, so results[i] describes
                        // scheduleList[i].
                        results.add(calendarRegisterJson)
                    }
                    result["results"] = results
                } catch (ex: Exception) {
                    // Any exception discards the partial list, even one thrown after some events
                    // were written, and marks every schedule PARAMS_ERROR.
                    results.clear()
                    buildEventResults(scheduleList, PetAddCalendarEventStatusEnum.PARAMS_ERROR, results, result)
                }
                callback(result)
            }.onDenied {
                // On denial every schedule gets NO_PERMISSION; the rationale case below answers
                // the same way.
                callback(buildEventResults(scheduleList, PetAddCalendarEventStatusEnum.NO_PERMISSION, results, result))

            }.rationale { _, _, _ ->
                callback(buildEventResults(scheduleList, PetAddCalendarEventStatusEnum.NO_PERMISSION, results, result))
            }.start()
        }
    }


    /**
     * Appends one identical stateCode/stateMsg entry per schedule, stores the array under
     * "results" and returns result. For example, three schedules with NO_PERMISSION give three
     * equal entries. Exceptions are swallowed, so whatever was built so far is returned.
     */
    private fun buildEventResults(scheduleList: Array<PetScheduleModel>, petAddCalendarEventStatusEnum: PetAddCalendarEventStatusEnum, results: JSONArray, result: JSONObject): JSONObject {
        try {
            for (scheduleModel in scheduleList) {
                val callRegisterJson = JSONObject()
                callRegisterJson.put("stateCode",petAddCalendarEventStatusEnum.stateCode)
                callRegisterJson.put("stateMsg",petAddCalendarEventStatusEnum.eventStatusName)
                results.add(callRegisterJson)
            }
            result["results"] = results
        } catch (ex: Exception) {
        }
        return result
    }
}
