package com.cytavel.middle.securitycenter.horizontal

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import com.hello.pet.R
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.permission.a_2

/**
 * Runs permission requests and reports through one PermissionCallback. Location, camera,
 * camera+storage, call-phone and audio+storage denials show a settings dialog. Storage,
 * audio+location and the WithCallback location request report onDenied directly.
 */
class ScPermissionDelegate(val context: Context, val permissionCallback: PermissionCallback) {
    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    /**
     * Holds the kind of the latest request. getRationaleMessage picks the dialog text from it, and
     * retryRequest uses it to choose which request to run again.
     */
    private var requestCode = 0

    /**
     * 申请定位权限，被拒绝时弹出去设置的对话框
     */
    fun requestLocation() {
        // Set before the chain is built because the denial path reads requestCode to choose its
        // message.
        requestCode = codeLocation
        a_2.a(context).a().a("android.permission.ACCESS_COARSE_LOCATION")
            .a("android.permission.ACCESS_FINE_LOCATION")
            .a(::onLocationGranted)
            .b(::onLocationDenied)
            .a(::onLocationRationale)
            .B_()
    }

    /**
     * 申请定位权限，被拒绝时直接回调
     */
    fun requestLocationWithCallback() {
        // Shares codeLocation with requestLocation, so a later retry runs requestLocation, the
        // dialog variant.
        requestCode = codeLocation
        a_2.a(context).a().a("android.permission.ACCESS_COARSE_LOCATION")
            .a("android.permission.ACCESS_FINE_LOCATION")
            .a(::onLocationGrantedWithCallback)
            .b(::onLocationDeniedWithCallback)
            .a(::onLocationRationaleWithCallback)
            .B_()
    }

    /**
     * 申请相机权限
     */
    fun requestCamera() {
        requestCode = codeCamera
        a_2.a(context).a()
            .a("android.permission.CAMERA")
            .a(::onCameraGranted)
            .b(::onCameraDenied)
            .a(::onCameraRationale).B_()
    }


    /**
     * Asks for CAMERA and WRITE_EXTERNAL_STORAGE together. A denial shows the settings dialog with
     * the camera text.
     */
    fun requestCameraAndStorage() {
        requestCode = codeCameraStorage
        a_2.a(context).a()
            .a("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
            .a(::onCameraStorageGranted)
            .b(::onCameraStorageDenied)
            .a(::onCameraStorageRationale).B_()
    }


    /**
     * A denial shows the settings dialog with the generic text, and a retry from it does nothing.
     */
    fun requestCallPhone() {
        requestCode = codeCallPhone
        a_2.a(context).a()
            .a("android.permission.CALL_PHONE")
            .a(::onCallPhoneGranted)
            .b(::onCallPhoneDenied)
            .a(::onCallPhoneRationale).B_()
    }

    /**
     * A denial shows the settings dialog with the record-audio text, but a retry from it does
     * nothing.
     */
    fun requestAudioAndStorage() {
        requestCode = codeAudioStorage
        a_2.a(context).a()
            .a("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
            .a(::onAudioStorageGranted)
            .b(::onAudioStorageDenied)
            .a(::onAudioStorageRationale)
            .B_()
    }

    private fun showSettingsDialog() {
        AppSettingsDialog.Builder(context)
            .b(getRationaleMessage())
            .a(context.getString(R.string.sc_permission_dialog_title))
            .c(context.getString(R.string.sc_dialog_confirm))
            .d(context.getString(R.string.sc_cancel))
            .a()
            .showDialog(::onSettingsDialogPositive,
                ::onSettingsDialogNegative)
    }

    private fun showSettingsDialogIfActive() {
        val activity = context as? Activity
        // A context that is not an Activity always gets the dialog. A finishing Activity gets no
        // dialog, and then neither onGranted nor onDenied is called.
        if (activity == null || !activity.isFinishing) {
            showSettingsDialog()
        }
    }

    private fun openAppSettings() {
        retryRequest()
    }

    /**
     * Only camera+storage, camera and location are asked for again. Any other code, such as
     * codeCallPhone or codeAudioStorage, falls through and nothing is re-requested.
     */
    private fun retryRequest() {
        when (requestCode) {
            codeCameraStorage -> requestCameraAndStorage()
            codeCamera -> requestCamera()
            codeLocation -> requestLocation()
        }
    }

    private fun getRationaleMessage(): String {
        // Camera and camera+storage share one text. Any code without its own branch, such as
        // codeStorage or codeCallPhone, gets the generic tips.
        return when (requestCode) {
            codeCamera -> context.getString(R.string.sc_permission_camera_tips)
            codeCameraStorage -> context.getString(R.string.sc_permission_camera_tips)
            codeContacts -> context.getString(R.string.sc_permission_contact_tips)
            codeAudioStorage -> context.getString(R.string.sc_permission_record_audio_tips)
            // A fixed string, not a resource, so it is the same in every locale.
            codeLocation -> "位置权限已关闭，开启后以便定位您当前位置，为您提供发布行程等顺风车服务"
            else -> context.getString(R.string.sc_permission_other_tips)
        }
    }

    //=================Location================
    private fun onLocationGranted(datas: List<String>) {
        permissionCallback.onGranted()
    }

    private fun onLocationDenied(datas: List<String>) {
        showSettingsDialogIfActive()
    }

    private fun onLocationRationale(
        context: Context, data: List<String>, executor: RequestExecutor
    ) {
        executor.b()
    }

    private fun onLocationGrantedWithCallback(datas: List<String>) {
        permissionCallback.onGranted()
    }

    private fun onLocationDeniedWithCallback(datas: List<String>) {
        permissionCallback.onDenied()
    }

    private fun onLocationRationaleWithCallback(
        context: Context, data: List<String>, executor: RequestExecutor
    ) {
        executor.b()
    }

    //=================Camera================
    private fun onCameraGranted(datas: List<String>) {
        permissionCallback.onGranted()
    }

    private fun onCameraDenied(datas: List<String>) {
        showSettingsDialogIfActive()
    }

    private fun onCameraRationale(
        context: Context, data: List<String>, executor: RequestExecutor
    ) {
        executor.b()
    }

    //=================Camera And Storage================
    private fun onCameraStorageGranted(datas: List<String>) {
        permissionCallback.onGranted()
    }

    private fun onCameraStorageDenied(datas: List<String>) {
        showSettingsDialogIfActive()
    }

    private fun onCameraStorageRationale(
        context: Context, data: List<String>, executor: RequestExecutor
    ) {
        executor.b()
    }

    //=================Call Phone================
    private fun onCallPhoneGranted(datas: List<String>) {
        permissionCallback.onGranted()
    }

    private fun onCallPhoneDenied(datas: List<String>) {
        showSettingsDialogIfActive()
    }

    private fun onCallPhoneRationale(
        context: Context, data: List<String>, executor: RequestExecutor
    ) {
        executor.b()
    }

    //=================Audio And Storage================
    private fun onAudioStorageGranted(datas: List<String>) {
        permissionCallback.onGranted()
    }

    private fun onAudioStorageDenied(datas: List<String>) {
        showSettingsDialogIfActive()
    }

    private fun onAudioStorageRationale(
        context: Context, data: List<String>, executor: RequestExecutor
    ) {
        executor.b()
    }

    /**
     * Dismisses first, then passes openAppSettings as a callback. When it runs, that re-issues the
     * request recorded in requestCode.
     */
    private fun onSettingsDialogPositive(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        a_2.a(context)
            .a()
            .a()
            .a(::openAppSettings)
            .b()
    }

    /**
     * Cancelling the settings dialog is the only place these dialog-based flows report onDenied.
     */
    private fun onSettingsDialogNegative(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        permissionCallback.onDenied()
    }

    //=================Storage================
    private fun onStorageGranted(datas: List<String>) {
        permissionCallback.onGranted()
    }

    private fun onStorageDenied(datas: List<String>) {
        permissionCallback.onDenied()
    }

    private fun onStorageRationale(
        context: Context, data: List<String>, executor: RequestExecutor
    ) {
        executor.b()
    }

    /**
     * 申请存储权限
     */
    fun requestStorage() {
        requestCode = codeStorage
        a_2.a(context).a().a("android.permission.WRITE_EXTERNAL_STORAGE")
            .a(::onStorageGranted)
            .b(::onStorageDenied)
            .a(::onStorageRationale)
            .B_()
    }

    //=================Audio And Location================
    private fun onAudioLocationGranted(datas: List<String>) {
        permissionCallback.onGranted()
    }

    private fun onAudioLocationDenied(datas: List<String>) {
        permissionCallback.onDenied()
    }

    private fun onAudioLocationRationale(
        context: Context, data: List<String>, executor: RequestExecutor
    ) {
        executor.b()
    }

    /**
     * 申请录音和定位权限
     */
    fun requestAudioAndLocation() {
        requestCode = codeStorage
        a_2.a(context).a().a("android.permission.RECORD_AUDIO")
            .a("android.permission.ACCESS_COARSE_LOCATION")
            .a("android.permission.ACCESS_FINE_LOCATION")
            .a(::onAudioLocationGranted)
            .b(::onAudioLocationDenied)
            .a(::onAudioLocationRationale)
            .B_()
    }

    /**
     * The code values 1 to 7 are distinct, because requestCode is compared against them with when.
     */
    companion object PermissionChecker {
        //授权常用code
        /**
         * 相机+存储
         */
        const val codeCameraStorage = 1

        //拨打电话
        const val codeCallPhone = 2

        /**
         * 联系人
         */
        const val codeContacts = 3

        /**
         * 相机
         */
        const val codeCamera = 4

        /**
         * 存储
         */
        const val codeStorage = 5

        /**
         * 录音+存储
         */
        const val codeAudioStorage = 6

        /**
         * 定位
         */
        const val codeLocation = 7

        /**
         * 是否有定位权限
         * @param context 上下文
         * @return true:有前台定位权限
         */
        fun isFineLocationGranted(context: Context): Boolean {
            // Checks only fine location, so a coarse-only grant returns false.
            return a_2.b(context, "android.permission.ACCESS_FINE_LOCATION")
        }

        /**
         * 是否有后台定位权限
         * @param context 上下文
         * @return true:有后台定位权限
         */
        fun isLocationGrantedInBackground(context: Context): Boolean {
            var isLocationGrantedInBackground = true
            if (Build.VERSION.SDK_INT >= 29) {
                isLocationGrantedInBackground =
                    a_2.b(context, "android.permission.ACCESS_BACKGROUND_LOCATION")
            }
            // Before API 29 there is no separate background-location permission, so the flag stays
            // true and the result equals isFineLocationGranted. From API 29 both fine and
            // background must be held.
            return isFineLocationGranted(context) && isLocationGrantedInBackground
        }

        /**
         * 录音权限是否被允许
         * @param context 上下文
         * @return true:授权 false:未授权
         */
        fun isRecordAudioGranted(context: Context): Boolean {
            return a_2.b(context, "android.permission.RECORD_AUDIO")
        }
    }
}
