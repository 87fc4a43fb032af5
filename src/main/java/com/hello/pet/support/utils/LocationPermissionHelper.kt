/*
 * Checks and requests location access: the fine-location permission, whether the GPS or network
 * provider is on, and whether the map layer holds a cached position. requestLocationIfNeeded leads
 * to showLocationPromptAlert, which queues either a permission alert or a location-services alert
 * with PetDialogManager, throttled by a day-precision date kept in SharedPrefs. Button actions
 * from those alerts either start an AndPermission runtime request or open system settings. The two
 * request functions differ on denial: one shows a privacy dialog that points to settings, the
 * other reports false to its caller.
 */
package com.hello.pet.support.utils

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.AbstractWuKongAlert
import com.hello.pet.support.alert.wukong.PetHomeSearchGpsAlert
import com.hello.pet.support.alert.wukong.PetHomeSearchLocationAlert
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.publicbundle.logger.EasyBikeLog as LogUtils
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.utils.DateUtils2
import com.cytavel.publicbundle.util.DensityUtil2
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor
import java.util.Date

class LocationPermissionHelper {
    companion object {

        /**
         * 3天的毫秒数
         */
        private const val THREE_DAYS_MILLIS = 72 * 60 * 60 * 1000 // 72小时的毫秒数

        /**
         * 1天的毫秒数
         */
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000

        /**
         * 判断是否有定位权限
         */
        fun hasFineLocationPermission(context: Context): Boolean {
            // Only the fine-location permission counts here, though both request functions ask for
            // coarse as well.
            return AndPermission.hasPermissions(context.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        /**
         * 判断 GPS 是否开启
         */
        fun isLocationServiceEnabled(context: Context): Boolean {
            val locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) // 是否启用GPS定位
            val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // Either provider being enabled counts as location services on, so a device with only
            // network location passes.
            return isGPSEnabled || isNetworkEnabled // 两项中有一项启用，返回TRUE
        }

        /**
         *  定位权限和位置服务状态
         *
         *  - in: 需要判断的上下文
         *  - return: true表示app权限和GPS都打开，false则相反
         *
         */
        fun isLocationReady(context: Context?): Boolean {
            // A null context counts as not ready rather than failing.
            if (context == null) return false

            LogUtils.debug("位置权限", "app权限:${LocationPermissionHelper.hasFineLocationPermission(context)}" +
                    "----gps权限:${LocationPermissionHelper.isLocationServiceEnabled(context)}")

            return hasFineLocationPermission(context) && isLocationServiceEnabled(context)
        }

        /**
         *  打开位置服务页面（GPS总开关）
         */
        fun openLocationSettings(context: Context?) {
            if (context == null) return

            try {
                // Exceptions from startActivity, such as no activity handling the intent, are
                // printed and swallowed.
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         *  判断是否有最近的定位信息
         *  app权限，GPS开关和定位信息
         */
        fun hasLastKnownLocation(context: Context?): Boolean {
            if (context == null) return false

            val result = if (isLocationReady(context)) {
                // A null position and a latitude of exactly 0.0 are both read as no known
                // location.
                val latLng = com.cytavel.mapbundle.LocationManager.getInstance().getCurrentLatLng()
                (latLng?.latitude ?: 0.0) != 0.0
            } else {
                false
            }
            return result
        }

        /**
         *  请求定位权限
         */
        fun requestLocationIfNeeded(activity: Activity?, log: Function1<Boolean, Unit>?) {
            // When the activity is null, finishing or destroyed, nothing is shown and log is not
            // invoked at all.
            if (activity == null || activity.isFinishing || activity.isDestroyed) return

            showLocationPromptAlert(activity, log)
        }

        /**
         * 判断是否大于三天没提示
         *
         * true - 允许 false - 不允许
         */
        fun isGpsSettingAllowShow(context: Context): Boolean {
            val prefs = SharedPrefs.getInstance(context, "key_search_preference")
            val savedDateText = prefs.getString("key_search_permission_date", "")
            // A null parse result, such as when nothing has been saved yet, allows the prompt.
            val date = DateUtils2.parseDate(savedDateText, "yyyy-MM-dd") ?: return true
            // Only the day is stored, so the gap runs from the parsed date; if a saved day D
            // parses to midnight, the prompt is allowed again from just after midnight on day D+3,
            // which can be less than 72 hours after the real prompt.
            val isAllowShow = (System.currentTimeMillis() - date.time - THREE_DAYS_MILLIS) > 0
            Log.d("pet1", "isGPSSettingAllowShow = $isAllowShow")

            return isAllowShow
        }

        /**
         * 保存提示定位权限的弹框时间
         */
        fun saveGpsPromptDate(context: Context) {
            val prefs = SharedPrefs.getInstance(context, "key_search_preference")
            val date = Date()
            val today = DateUtils2.formatDate(date, "yyyy-MM-dd")
            // Writes today's yyyy-MM-dd string under the same key isGpsSettingAllowShow reads.
            prefs.putString2("key_search_permission_date", today)
        }

        private fun showLocationPromptAlert(activity: Activity, log: Function1<Boolean, Unit>?) {
            // Already ready, or prompted within the last three days: report false to the caller
            // and show nothing.
            if (isLocationReady(activity) || !isGpsSettingAllowShow(activity)) {
                log?.invoke(false)
                return
            } else if (isLocationServiceEnabled(activity)) {
                // 定位权限
                val locationAlert = PetHomeSearchLocationAlert(activity)
                locationAlert.onAlertClickCallback(LocationAlertCallback(locationAlert, activity, log))
                enqueueAlert(locationAlert, "开启位置权限提醒弹框", 1001)
                saveGpsPromptDate(activity)
                LogUtils.debug("位置权限", "存储的日期--${DateUtils2.formatDate(Date(), "yyyy-MM-dd")}")
            } else {
                // GPS
                val gpsAlert = PetHomeSearchGpsAlert(activity)
                gpsAlert.onAlertClickCallback(GpsAlertCallback(activity, gpsAlert))
                enqueueAlert(gpsAlert, "开启GPS权限提醒弹框", 1002)
            }
        }

        /**
         * Display is handed to PetDialogManager; the alert appears only when the manager calls
         * showSuccess on AlertDialogCallback, and the manager's dismissDialog call closes it.
         */
        private fun enqueueAlert(alert: AbstractWuKongAlert, desc: String, priority: Int) {
            PetDialogManager.enqueue(PetDialogItem().apply {
                name = desc
                level = priority
                policy = PetDialogPolicy.DISCARD
                dialogObj = alert
                modeType = PetDialogModeType.ASYNC
                dialogCallBack = AlertDialogCallback(alert)
            })
        }

        /**
         * Open dismisses the alert and then starts the runtime request with the caller's log
         * callback; cancel only dismisses. Other actions are ignored, and true is returned for
         * every action.
         */
        private class LocationAlertCallback(private val locationAlert: PetHomeSearchLocationAlert,private val activity: Activity,private val log: Function1<Boolean, Unit>?) : IPetAlertCallback {
            override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                when (action) {
                    "search_open_location" -> {
                        locationAlert.dismiss()
                        requestLocationPermission(activity, log)
                    }

                    "search_cancel_alert" -> {
                        locationAlert.dismiss()
                    }
                }
                return true
            }
        }

        /**
         * Same action names as LocationAlertCallback, but open launches the location-services
         * settings screen before dismissing.
         */
        private class GpsAlertCallback(private val activity: Activity,private val gpsAlert: PetHomeSearchGpsAlert) : IPetAlertCallback{
            override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                when (action) {
                    "search_open_location" -> {
                        openLocationSettings(activity)
                        gpsAlert.dismiss()
                    }

                    "search_cancel_alert" -> {
                        gpsAlert.dismiss()
                    }
                }
                return true
            }
        }

        private class AlertDialogCallback(private val alert: AbstractWuKongAlert) : PetDialogCallBack {
            override fun showSuccess(item: PetDialogItem) {
                alert.show()
            }

            /**
             * A failed show does nothing, so the alert never appears and log is not invoked.
             */
            override fun showFail(item: PetDialogItem) {
            }

            override fun dismissDialog(item: PetDialogItem?) {
                alert.dismiss()
            }
        }

        /*
        申请定位权限
         */
        fun requestLocationPermission(context: Context, log: Function1<Boolean, Unit>?) {
            // Asks for coarse and fine together; a grant calls log(true), a denial opens the
            // privacy dialog without calling log, and the rationale hook resumes the request at
            // once.
            AndPermission.with(context)
                    .runtime()
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted { permissions -> onLocationGranted(log, permissions) }
                    .onDenied { permissions -> onLocationDenied(context, permissions) }
                    .rationale { ctx, permissions, executor -> retryLocationRequest(ctx, permissions, executor) }
                    .start()
        }

        private fun onLocationGranted(log: Function1<Boolean, Unit>?, permissions: List<String>) {
            LogUtils.debug(
                    "location",
                    "授权成功位置读写"
            )
            log?.invoke(true)

        }

        private fun onLocationDenied(context: Context, permissions: List<String>) {
            LogUtils.debug(
                    "location",
                    "拒绝授权信息：${JSON.toJSON(permissions)}"
            )
            showLocationPrivacyDialogDefault(context)

        }

        private fun retryLocationRequest(context: Context, permissions: List<String>, executor: RequestExecutor) {
            // Continues the pending request without showing any explanation to the user.
            executor.execute()
            LogUtils.debug("location", "拒绝后重试(没有选中永久拒绝，选中的话不会进这个回调)")
        }

        /**
         * Same request as requestLocationPermission, but a denial reports log(false) instead of
         * showing the privacy dialog, leaving the next step to the caller.
         */
        fun requestLocationPermissionWithResult(context: Context, log: Function1<Boolean, Unit>?) {
            AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted { permissions -> notifyLocationGranted(log, permissions) }
                .onDenied { permissions -> notifyLocationDenied(log, permissions) }
                .rationale { ctx, permissions, executor -> retryLocationRequestWithResult(ctx, permissions, executor) }
                .start()
        }

        private fun notifyLocationGranted(log: Function1<Boolean, Unit>?, permissions: List<String>) {
            LogUtils.debug("位置权限", "授权成功位置读写")
            log?.invoke(true)
        }

        private fun notifyLocationDenied(log: Function1<Boolean, Unit>?, permissions: List<String>) {
            LogUtils.debug("位置权限", "拒绝授权信息：${JSON.toJSON(permissions)}")
            log?.invoke(false)
        }

        private fun retryLocationRequestWithResult(ctx: Context, permissions: List<String>, executor: RequestExecutor) {
            executor.execute()
            LogUtils.debug("位置权限", "拒绝后重试(没有选中永久拒绝，选中的话不会进这个回调)")
        }

        /**
         * A dialog that cannot be cancelled, sized from the full system display width taken from
         * Resources.getSystem() rather than from the context, minus DensityUtil2.dpToPx(context,
         * 64f).
         */
        fun showLocationPrivacyDialog(context: Context, callback: Function1<Int, Unit>?) {
            var dialog: EasyBikeDialog? = null

            val view = LayoutInflater.from(context).inflate(R.layout.main_location_privacy_dialog, null)
            val systemDisplay = Resources.getSystem().displayMetrics
            val width = systemDisplay.widthPixels
            dialog = EasyBikeDialog.Builder(context)
                .setOutsideCancelable(false)
                .setView(view)
                .build()
            val saveWidth = (width - DensityUtil2.dpToPx(context, 64f)).toInt()
            dialog?.setWidth(saveWidth)
            dialog?.setCancelable(false)
            dialog?.show()
            // Dismiss first, then open location-services settings if those are off, otherwise this
            // app's details page where permissions can be changed; callback is not invoked on this
            // path.
            view.findViewById<View>(R.id.agreement_tv).setOnClickListener {
                dismissDialogSafely(dialog)
                if (!isLocationServiceEnabled(context)) {
                    openLocationSettings(context)
                    return@setOnClickListener
                } else {
                    // 进入应用详情设置页面
                    val packageName = context.packageName
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS //设置动作
                    intent.data = Uri.parse("package:$packageName") //去判断那个应用
                    context.startActivity(intent) //启动
                }
            }
            // The decline path: callback, if given, receives the fixed code 4.
            view.findViewById<View>(R.id.sign_out_tv).setOnClickListener {
                dismissDialogSafely(dialog)
                if (callback != null) {
                    callback.invoke(4)
                }
            }
        }

        /**
         * Passes an empty callback, so declining only closes the dialog.
         */
        fun showLocationPrivacyDialogDefault(context: Context) {
            showLocationPrivacyDialog(context) {
            }
        }

        /**
         * Any exception from dismiss is printed and swallowed, so the click handler does not
         * crash.
         */
        private fun dismissDialogSafely(dialog: Dialog?) {
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
