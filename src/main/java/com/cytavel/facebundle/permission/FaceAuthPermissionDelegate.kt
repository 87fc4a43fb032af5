/*
 * Requests the camera runtime permission through AndPermission and reports the result to a
 * PermissionCallback. A grant goes straight to onPermissionGranted. A denial opens an
 * AppSettingsDialog. Its confirm button opens the system settings page and requests again on
 * return while retryState is STATE_RETRY. Its cancel button reports onPermissionDenied. The
 * rationale step just continues the request, so the loop of settings and re-request repeats until
 * the user grants the permission or cancels.
 */
package com.cytavel.facebundle.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import com.hello.pet.R
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

/**
 * 将权限授权功能作为face-auth模块实现，通过AppSettingsDialog跳转到系统设置页
 */
class FaceAuthPermissionDelegate(
    val context: Context,
    val permissionCallback: PermissionCallback
) {

    companion object {
        // 请求权限状态
        const val STATE_RETRY = 1
    }

    // 记录权限请求状态
    private var retryState = 0

    interface PermissionCallback {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    fun requestPermission() {
        // Marks a request as pending, so that coming back from the settings page re-runs it
        // through retryIfPending.
        retryState = STATE_RETRY
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted { onGranted(it) }
            .onDenied { onDenied(it) }
            .rationale { _, list, executor -> onShowRationale(context, list, executor) }
            .start()
    }

    /**
     * 权限通过后置操作结果
     */
    private fun onGranted(grantedList: List<String>) {
        permissionCallback.onPermissionGranted()
    }

    /**
     * 权限不通过后置操作结果
     */
    private fun onDenied(deniedList: List<String>) {
        // A denial does not call onPermissionDenied here; the callback fires only from the
        // dialog's cancel button.
        showPermissionDialog(deniedList)
    }

    /**
     * 直接继续请求
     */
    private fun onShowRationale(ctx: Context, deniedList: List<String>, executor: RequestExecutor) {
        executor.execute()
    }

    /**
     * 最终权限不通过提示框，点击后进入应用权限设置界面
     */
    private fun showPermissionDialog(deniedList: List<String?>) {
        // For an Activity that is finishing or destroyed, no dialog is shown and neither callback
        // method is invoked.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        val tips = buildPermissionTips(deniedList)
        val dialog: AppSettingsDialog = AppSettingsDialog.Builder(context)
            .setRationale(tips)
            .setTitle(context.getString(R.string.hello_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.hello_face_auth_confirm))
            .setNegativeButton(context.getString(R.string.hello_face_auth_cancel))
            .build()

        dialog.showDialog({ dialogInterface, _ ->
            dialogInterface?.dismiss()
            // onComeback fires when the user returns from the settings page. The permission is
            // then requested again rather than assumed granted.
            AndPermission.with(context).runtime().setting().onComeback {
                retryIfPending()
            }.start()
        }, { dialogInterface, _ ->
            dialogInterface?.dismiss()
            // Cancelling the dialog is the only path that reports denial to the callback.
            permissionCallback.onPermissionDenied()
        })
    }

    private fun retryIfPending() {
        if (retryState == STATE_RETRY) {
            requestPermission()
        }
    }

    /**
     * 构造权限提示语
     */
    private fun buildPermissionTips(deniedList: List<String?>): String {
        var pTips: String
        // For example, denied [CAMERA] gives the camera tips. [WRITE_EXTERNAL_STORAGE] gives the
        // other-tips text with 媒体与文件. Two or more entries give 相机、媒体与文件. An empty list or any
        // other single permission falls back to the camera tips.
        if (deniedList.size > 1) {
            pTips = context.getString(R.string.hello_permission_other_tips, "相机、媒体与文件")
        } else if (deniedList.size == 1 && Manifest.permission.CAMERA == deniedList[0]) {
            pTips = context.getString(R.string.hello_permission_camera_tips)
        } else if (deniedList.size == 1 && Manifest.permission.WRITE_EXTERNAL_STORAGE == deniedList[0]) {
            pTips = context.getString(R.string.hello_permission_other_tips, "媒体与文件")
        } else {
            pTips = context.getString(R.string.hello_permission_camera_tips)
        }
        return pTips
    }


}
