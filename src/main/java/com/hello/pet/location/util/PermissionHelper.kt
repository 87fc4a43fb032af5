/*
 * Checks and requests location access. hasLocationAccess needs both the fine-location runtime
 * permission and at least one enabled location provider. requestLocationPermission asks for coarse
 * and fine location through AndPermission and routes the outcome three ways. A grant calls the
 * callback with 0, and a denial hands the same callback to
 * LocationPermissionHelper.showLocationPrivacyDialog. A rationale prompt re-runs the request at
 * once. openGpsSettings sends the user to the system location settings screen.
 */
package com.hello.pet.location.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.alibaba.fastjson.JSON
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.hello.pet.support.utils.LocationPermissionHelper
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

class PermissionHelper {

    companion object PermissionChecker {

        /**
         * 权限检查
         */
        fun hasLocationPermission(context: Context): Boolean {
            // Only ACCESS_FINE_LOCATION is checked, so a user who grants only coarse location
            // still reads as having no permission.
            return AndPermission.hasPermissions(
                context.applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }

        /**
         * gps是否开启
         */
        fun isLocationServiceEnabled(context: Context): Boolean {
            val locationManager =
                context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Either provider is enough: GPS off with the network provider on still returns true.
            val gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            return gpsStatus || networkStatus
        }

        /**
         * 获取是否有系统和app权限
         */
        fun hasLocationAccess(context: Context?): Boolean {
            return if (context == null) {
                false
            } else {
                // The log line calls both checks, so each check runs again on the next line.
                EasyBikeLog.debug("位置权限", "app权限:${hasLocationPermission(context)}----gps权限:${isLocationServiceEnabled(context)}")
                // && short-circuits, so the provider check is skipped when the permission is
                // missing.
                hasLocationPermission(context) && isLocationServiceEnabled(context)
            }
        }

        /**
         * 跳到Gps的权限设置全局页面
         */
        fun openGpsSettings(context: Context?) {
            if (context == null) {
                return
            }
            // Opens the system screen where location providers are switched on; a null context
            // does nothing.
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            context.startActivity(intent)
        }


        /*权限申请*/

        /**
         * 权限申请
         */
        fun requestLocationPermission(
            context: Context, function: ((Int) -> Unit)?
        ) {
            // The handlers are registered before start(), which launches the request; onGranted
            // and onDenied receive the lists of granted or denied permissions.
            AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted { onPermissionGranted(function, it) }
                .onDenied { onPermissionDenied(context, function, it) }
                .rationale { rationaleContext, deniedPermissions, executor ->
                    onRequestRetry(rationaleContext, deniedPermissions, executor)
                }
                .start()
        }

        /**
         * 权限给予
         */
        private fun onPermissionGranted(
            function: ((Int) -> Unit)?, grantPermissions: List<String?>
        ) {
            EasyBikeLog.debug("街猫定位组件", "授权成功位置读写")
            // 0 tells the caller access was granted. On denial, the value passed to function is
            // decided by LocationPermissionHelper.showLocationPrivacyDialog.
            function?.invoke(0)
        }

        /**
         * 权限拒绝
         */
        private fun onPermissionDenied(
            context: Context,
            function: ((Int) -> Unit)?,
            deniedPermissions: List<String?>
        ) {
            EasyBikeLog.debug("街猫定位组件", "拒绝授权信息：${JSON.toJSON(deniedPermissions)}")
            // The denial path shows the privacy dialog with the caller's callback instead of
            // calling it directly.
            LocationPermissionHelper.showLocationPrivacyDialog(context, function)
        }

        /**
         * 拒绝重试（没有选中永久被拒绝，选中的话不会进这个回调）
         */
        private fun onRequestRetry(
            context: Context, deniedPermissions: List<String?>, executor: RequestExecutor
        ) {
            // execute() resumes the pending request, so the system prompt appears again with no
            // explanation shown in between; the log follows.
            executor.execute()
            EasyBikeLog.debug("街猫定位组件", "拒绝后重试(没有选中永久被拒绝，选中的话不会进这个回调)")
        }
    }

}
