/*
 * Downloads an image or video from a URL into local storage for an Activity and reports the
 * outcome as JSON objects to the constructor callback. The save calls read "url" from params and
 * target a subfolder of the activity's external cache dir. If storage permissions are held, they
 * download at once; otherwise they report failure, show an explanatory dialog and request
 * permissions, downloading only on grant. Downloads go through PetDownloadUtil with a
 * MediaDownloadListener that calls back into successResult and buildFailure. A denial reports
 * failure again and shows a dialog whose button opens the app's system settings page.
 */
package com.cynorex.bifrost.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import android.util.Base64
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.hello.pet.R
import com.hello.pet.support.utils.PetPermissionDialogs
import com.hello.petplayer.utils.download.PetDownloadUtil
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.yanzhenjie.permission.AndPermission

/**
 * 保存媒体（图片/视频）到相册/本地存储
 * 处理权限请求、下载、保存等操作
 */
class MediaSaver(var callback: (JSONObject) -> Unit) {

    /**
     * The downloaded file lands in this subfolder, and the listener deletes it after the save step
     * succeeds.
     */
    private val cacheSubDir = "pet_msg_dialog_save_media"
    /**
     * Each save call overwrites this with its activity, and the permission request and denial
     * dialog read it, so a save call must come before any permission request.
     */
    private var context: Activity? = null
    private val storagePermissions = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )

    /**
     * This returns the same array instance the saver checks against, not a copy.
     */
    fun getStoragePermissions(): Array<String> = storagePermissions

    fun saveImage(context: Activity, params: JSONObject) {
        this.context = context
        // A missing key gives an empty URL, and a non-string value is turned into its toString
        // form, so 123 becomes "123".
        val url = (params["url"] ?: "").toString()
        val path = "${context.externalCacheDir}/$cacheSubDir"
        if (AndPermission.hasPermissions(context, storagePermissions)) {
            downloadFile(url, path, context, "image/jpeg")
        } else {
            // Failure is reported before the user answers, so a later grant and successful
            // download gives the caller a second callback carrying success.
            callback.invoke(failureResult("没有存储权限"))
            // The first lambda requests permissions and starts the download once they are granted;
            // the second does nothing.
            PetPermissionDialogs.showCameraServiceDialog(context, "", "为您提供下载图片/视频功能，保存到本地", {
                requestPermissions { startDownload(url, path, context, "image/jpeg") }
            }, {})
        }
    }

    /**
     * Same flow as saveImage, with "video/mp4" as the MIME type.
     */
    fun saveVideo(context: Activity, params: JSONObject) {
        this.context = context
        val url = (params["url"] ?: "").toString()
        val path = "${context.externalCacheDir}/$cacheSubDir"
        if (AndPermission.hasPermissions(context, storagePermissions)) {
            downloadFile(url, path, context, "video/mp4")
        } else {
            callback.invoke(failureResult("没有存储权限"))
            PetPermissionDialogs.showCameraServiceDialog(context, "", "为您提供下载图片/视频功能，保存到本地", {
                requestPermissions { startDownload(url, path, context, "video/mp4") }
            }, {})
        }
    }

    private fun downloadFile(url: String, path: String, activity: Activity, suffix: String) {
        // Each download gets a new listener holding this saver, so its result goes to whatever
        // callback is set when it finishes.
        PetDownloadUtil.getInstance().download(url, path, MediaDownloadListener(activity, suffix, this))
    }

    private fun startDownload(url: String, path: String, activity: Activity, suffix: String) {
        downloadFile(url, path, activity, suffix)
    }

    /**
     * Decodes with default Base64 flags; null input returns null without decoding.
     */
    private fun decodeBase64Image(ba: String?, activity: Activity): Bitmap? {
        if (ba == null) return null
        val decode = Base64.decode(ba, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decode, 0, decode.size)
    }

    private fun requestPermissions(granted: () -> Unit) {
        requestStoragePermission(granted)
    }

    private fun requestStoragePermission(granted: () -> Unit) {
        // The rationale step continues the request at once without showing anything. A grant runs
        // the download, while a denial reports failure and shows the settings dialog.
        AndPermission.with(context as Context?).runtime().permission(*storagePermissions)
            .onGranted({ _ -> granted.invoke() })
            .onDenied({ showSettingsDialog(context) })
            .rationale({ _, _, executor -> executor.execute() })
            .start()
    }

    /**
     * The failure callback fires before the dialog is built, so it has already been delivered even
     * if building or showing throws and the exception is swallowed.
     */
    fun showSettingsDialog(context: Context?) {
        if (context == null) return
        try {
            callback.invoke(failureResult(""))
            val builder = HMUIDialogHelperV2.Builder01(context)
            builder.setTitle("")
            builder.setMessage("请在设置页面，权限管理打开读写存储权限")

            val provider = IDialogContentProvider.DialogContentProvider()
            provider.setText("")
            provider.setType(0)
            provider.setBackgroundResource(R.drawable.pet_batter_mock_live_bt_hint)
            provider.setTextSize(18)
            provider.setTextBold(true)
            provider.setHeight(50)
            provider.setAutoDismiss(true)
            provider.setTextColorRes(R.color.pet_live_batter_hint_dialog_bt_text_color)
            // Clicking the single button dismisses the dialog, then opens this app's settings.
            provider.setOnClickListener { openAppSettings(context, it) }
            builder.addButton(provider)

            val dialog = builder.build()
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        } catch (e: Exception) {
            // ignore
        }
    }

    private fun openAppSettings(context: Context, view: View) {
        HMUIDialogHelper.dismissDialog(view)
        val intent = Intent().apply {
            // NEW_TASK lets the intent start from any Context, and the "package" URI selects this
            // app's details page.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", context.packageName, null)
        }
        context.startActivity(intent)
    }

    private fun failureResult(message: String) = buildFailure(message)

    fun buildFailure(message: String): JSONObject {
        val jsonObject = JSONObject()
        jsonObject["success"] = false
        jsonObject["message"] = ""
        return jsonObject
    }

    /**
     * Data is added only when map is non-null; the listener passes none, so its success result
     * holds just success and message.
     */
    fun successResult(map: Map<String, Any>? = null): JSONObject {
        val result = JSONObject()
        result["success"] = true
        if (map != null) {
            result["data"] = map
        }
        result["message"] = ""
        return result
    }

}
