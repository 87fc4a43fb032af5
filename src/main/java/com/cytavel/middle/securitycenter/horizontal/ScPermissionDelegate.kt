/*
 * Wraps AndPermission runtime requests for location, camera, storage, phone calls and audio, and
 * reports each outcome to the one PermissionCallback given at construction. Each public request
 * method first stores a code in requestCode and then starts a request. Its rationale handler
 * always lets the request continue. On grant, onGranted runs. On denial, some requests call
 * onDenied directly; others show a dialog that offers the app settings screen. That dialog reads
 * requestCode to pick its message, and the same code decides which request starts again after the
 * user returns from settings.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import com.hello.pet.R
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.permission.AndPermission

/**
 * When context is an Activity, the denial dialog is skipped once that Activity is finishing.
 */
class ScPermissionDelegate(val context: Context, val permissionCallback: PermissionCallback) {
    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    /**
     * Code of the latest request, set by every request method and read later by
     * getRationaleMessage and retryRequest. Starting a second request before the first settles
     * therefore changes both the dialog text and what is retried. It is zero until the first
     * request, which maps to the generic tips text.
     */
    private var requestCode = 0

    /**
     * 申请定位权限，被拒绝时弹出去设置的对话框
     */
    fun requestLocation() {
        requestCode = codeLocation
        AndPermission.with(context).runtime().permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted(::onLocationGranted)
            .onDenied(::onLocationDenied)
            .rationale(::onLocationRationale)
            .start()
    }

    /**
     * 申请定位权限，被拒绝时直接回调
     */
    fun requestLocationWithCallback() {
        // Same location request, but a denial calls onDenied at once with no settings dialog.
        requestCode = codeLocation
        AndPermission.with(context).runtime().permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted(::onLocationGrantedWithCallback)
            .onDenied(::onLocationDeniedWithCallback)
            .rationale(::onLocationRationaleWithCallback)
            .start()
    }

    /**
     * 申请相机权限
     */
    fun requestCamera() {
        requestCode = codeCamera
        AndPermission.with(context).runtime()
            .permission("android.permission.CAMERA")
            .onGranted(::onCameraGranted)
            .onDenied(::onCameraDenied)
            .rationale(::onCameraRationale).start()
    }


    /**
     * A denial here shows the camera tips text, and returning from settings repeats this request.
     */
    fun requestCameraAndStorage() {
        requestCode = codeCameraStorage
        AndPermission.with(context).runtime()
            .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted(::onCameraStorageGranted)
            .onDenied(::onCameraStorageDenied)
            .rationale(::onCameraStorageRationale).start()
    }


    /**
     * A denial shows the generic tips text. retryRequest has no branch for codeCallPhone, so
     * returning from settings starts nothing more.
     */
    fun requestCallPhone() {
        requestCode = codeCallPhone
        AndPermission.with(context).runtime()
            .permission("android.permission.CALL_PHONE")
            .onGranted(::onCallPhoneGranted)
            .onDenied(::onCallPhoneDenied)
            .rationale(::onCallPhoneRationale).start()
    }

    /**
     * A denial shows the audio tips text. As with phone calls, retryRequest has no branch for this
     * code.
     */
    fun requestAudioAndStorage() {
        requestCode = codeAudioStorage
        AndPermission.with(context).runtime()
            .permission("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted(::onAudioStorageGranted)
            .onDenied(::onAudioStorageDenied)
            .rationale(::onAudioStorageRationale)
            .start()
    }

    /**
     * The positive button leads to the system settings screen; the negative button ends the flow
     * with onDenied.
     */
    private fun showSettingsDialog() {
        AppSettingsDialog.Builder(context)
            .setRationale(getRationaleMessage())
            .setTitle(context.getString(R.string.sc_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.sc_dialog_confirm))
            .setNegativeButton(context.getString(R.string.sc_cancel))
            .build()
            .showDialog(::onSettingsDialogPositive,
                ::onSettingsDialogNegative)
    }

    /**
     * A non-Activity context always gets the dialog. An Activity context gets it only while it is
     * not finishing; otherwise the denial produces no callback.
     */
    private fun showSettingsDialogIfActive() {
        val activity = context as? Activity
        if (activity == null || !activity.isFinishing) {
            showSettingsDialog()
        }
    }

    /**
     * Runs when the user returns from the settings screen, and asks again so the callback reflects
     * the current grant state.
     */
    private fun openAppSettings() {
        retryRequest()
    }

    /**
     * For example, after a camera denial requestCode is 4, so returning calls requestCamera again.
     * That reaches onGranted if the camera was enabled, or the dialog again if not. Only codes 1,
     * 4 and 7 have a branch; any other code ends here without calling permissionCallback.
     */
    private fun retryRequest() {
        when (requestCode) {
            codeCameraStorage -> requestCameraAndStorage()
            codeCamera -> requestCamera()
            codeLocation -> requestLocation()
        }
    }

    /**
     * Camera and camera-plus-storage share one text. Any code without a branch, including 0 and
     * codeCallPhone, gets the generic text.
     */
    private fun getRationaleMessage(): String {
        return when (requestCode) {
            codeCamera -> context.getString(R.string.sc_permission_camera_tips)
            codeCameraStorage -> context.getString(R.string.sc_permission_camera_tips)
            codeContacts -> context.getString(R.string.sc_permission_contact_tips)
            codeAudioStorage -> context.getString(R.string.sc_permission_record_audio_tips)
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

    /**
     * Every rationale handler calls execute() at once, so the request goes straight to the system
     * prompt without an explanation; the permission list is ignored.
     */
    private fun onLocationRationale(
        context: Context, data: List<String>, executor: RequestExecutor
    ) {
        executor.execute()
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
        executor.execute()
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
        executor.execute()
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
        executor.execute()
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
        executor.execute()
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
        executor.execute()
    }

    /**
     * Dismisses the dialog before opening this app's system settings page; onComeback makes
     * openAppSettings run once the user returns.
     */
    private fun onSettingsDialogPositive(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        AndPermission.with(context)
            .runtime()
            .setting()
            .onComeback(::openAppSettings)
            .start()
    }

    /**
     * Cancelling counts as a denial, so the caller receives onDenied for this flow.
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
        executor.execute()
    }

    /**
     * 申请存储权限
     */
    fun requestStorage() {
        requestCode = codeStorage
        AndPermission.with(context).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted(::onStorageGranted)
            .onDenied(::onStorageDenied)
            .rationale(::onStorageRationale)
            .start()
    }

    //=================Audio And Location================
    private fun onAudioLocationGranted(datas: List<String>) {
        permissionCallback.onGranted()
    }

    /**
     * Audio-and-location denial goes straight to onDenied, so this request never reads
     * requestCode.
     */
    private fun onAudioLocationDenied(datas: List<String>) {
        permissionCallback.onDenied()
    }

    private fun onAudioLocationRationale(
        context: Context, data: List<String>, executor: RequestExecutor
    ) {
        executor.execute()
    }

    /**
     * 申请录音和定位权限
     */
    fun requestAudioAndLocation() {
        requestCode = codeStorage
        AndPermission.with(context).runtime().permission("android.permission.RECORD_AUDIO")
            .permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted(::onAudioLocationGranted)
            .onDenied(::onAudioLocationDenied)
            .rationale(::onAudioLocationRationale)
            .start()
    }

    /**
     * Holds the codes stored in requestCode, plus static checks that report current grants without
     * requesting anything.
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
            return AndPermission.hasPermissions(context, "android.permission.ACCESS_FINE_LOCATION")
        }

        /**
         * 是否有后台定位权限
         * @param context 上下文
         * @return true:有后台定位权限
         */
        fun isLocationGrantedInBackground(context: Context): Boolean {
            var isLocationGrantedInBackground = true
            // Background location became a separate permission at API 29. Below that the flag
            // stays true, so on API 28 the result equals isFineLocationGranted. From API 29 on,
            // both fine and background location must be granted.
            if (Build.VERSION.SDK_INT >= 29) {
                isLocationGrantedInBackground =
                    AndPermission.hasPermissions(context, "android.permission.ACCESS_BACKGROUND_LOCATION")
            }
            return isFineLocationGranted(context) && isLocationGrantedInBackground
        }

        /**
         * 录音权限是否被允许
         * @param context 上下文
         * @return true:授权 false:未授权
         */
        fun isRecordAudioGranted(context: Context): Boolean {
            return AndPermission.hasPermissions(context, "android.permission.RECORD_AUDIO")
        }
    }
}
