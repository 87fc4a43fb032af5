/*
 * Downloads the video at videoUrl into a folder under the activity's external cache directory,
 * then copies it to local media storage. saveMedia downloads at once when storage permissions are
 * held; otherwise it shows an explanation dialog whose confirm button starts the runtime request.
 * A grant leads to the same download, and a denial leads to a dialog pointing to the app settings.
 * While downloading, a bottom tips dialog shows progress and lets the user cancel. Dialog and
 * toast work from the download listener is posted to the UI thread.
 */
package com.hello.pet.livefeed.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.hello.pet.R
import com.hello.pet.support.utils.PetPermissionDialogs
import com.hello.petplayer.utils.download.PetDownloadUtil
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.popup.dialog.template.BottomTipsDialog
import com.cytavel.publicbundle.utils.FileUtils2
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.luck.picture.lib.utils.DownloadFileUtils
import com.yanzhenjie.permission.AndPermission
import java.io.File
import org.jetbrains.anko.runOnUiThread

class MediaSaveHelper(var context: Activity, var videoUrl: String) {
    private val saveDirName = "pet_msg_dialog_save_media"

    /**
     * Storage read and write permissions, checked by saveMedia and requested together by
     * requestStoragePermission.
     */
    val permissions = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )

    /**
     * 视频保存到本地
     */
    fun saveMedia() {
        val url = videoUrl ?: ""
        // The download target is <externalCacheDir>/pet_msg_dialog_save_media; the file there is
        // deleted after it is copied to local storage.
        val parent =
            context.externalCacheDir.toString() + "/" + saveDirName
        val mimeType = "video/mp4"

        // With both permissions already granted, the explanation dialog is skipped.
        if (AndPermission.hasPermissions(context, *permissions)) {
            downloadFile(url, parent, context, mimeType)
        } else {
            PetPermissionDialogs.showCameraServiceDialog(
                context,
                "",
                "为您提供下载图片/视频功能，保存到本地",
                {
                    // 确定
                    requestStoragePermission {
                        downloadFile(url, parent, context, mimeType)
                    }
                },
                {
                    // 取消
                }
            )
        }
    }

    private fun downloadFile(
        url: String,
        path: String,
        context: Context,
        suffix: String
    ) {
        // Set when the user cancels through the tips dialog, so a failure reported afterwards
        // shows no toast.
        var isCancelActive = false
        val downLoadTips = BottomTipsDialog(context) { position: Int ->
            isCancelActive = true
            //取消下载
            PetDownloadUtil.getInstance().cancel()
            // After the download is cancelled, the back action also closes the screen when the
            // context is an Activity.
            if (position == BottomTipsDialog.getBackAction()) {
                (context as? Activity)?.onBackPressed()
            }
        }
        context?.runOnUiThread {
            downLoadTips.show()
        }
        PetDownloadUtil.getInstance().download(url, path, object : PetDownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(filePath: String) {
                context?.runOnUiThread {
                    downLoadTips.dismiss()
                    HMUIToast.toast(context, "")
                    // The suffix parameter carries the MIME type here; once saveLocalFile reports
                    // back, the cached copy is deleted on a worker thread.
                    DownloadFileUtils.saveLocalFile(context, filePath, suffix) { it ->
                        EasyBikeLog.debug("", "${filePath}")
                        ThreadUtils.execute {
                            FileUtils2.deleteFile(File(filePath))
                        }
                    }
                }
            }

            override fun onDownloading(progress: Int) {
                context?.runOnUiThread {
                    // Progress is shown as a percentage, e.g. progress 42 sets the tip to
                    // "保存中，进度42%".
                    downLoadTips.setTips("保存中，进度${progress}%")
                }
            }

            override fun onDownloadFailed() {
                // Skipped after a user cancel so that cancelling is not treated as an error.
                if (isCancelActive) return
                context?.runOnUiThread {
                    downLoadTips.dismiss()
                    HMUIToast.toast(context, "")
                }
            }
        })
    }

    /**
     * 申请存储权限
     */
    private fun requestStoragePermission(success: () -> Unit) {
        // The rationale step continues the request at once, with no extra explanation shown to the
        // user.
        AndPermission.with(context).runtime().permission(*permissions)
            .onGranted { permissions -> success.invoke() }
            .onDenied { permissions ->
                showPermissionDeniedDialog(context) // 权限被拒绝
            }
            .rationale { context, permissions, executor ->
                executor.execute() // 继续申请权限
            }
            .start()
    }

    /**
     * 显示权限被拒绝的弹框
     */
    fun showPermissionDeniedDialog(context: Context?) {
        if (context == null) {
            return
        }
        try {
            val builder: HMUIDialogHelperV2.Builder01 =
                HMUIDialogHelperV2.Builder01(context)
            builder.setTitle("")
            builder.setMessage("请在设置页面，权限管理打开读写存储权限")
            val provider = IDialogContentProvider.DialogContentProvider()
            provider.setText("")
            provider.setType(0)
            provider.setBackgroundResource(R.drawable.pet_batter_mock_live_bt_hint)
            provider.setTextSize(18)
            provider.setTextBold(true)
            provider.setHeight(50)
            provider.setEnabled(true)
            provider.setTextColorRes(R.color.pet_live_batter_hint_dialog_bt_text_color)
            // The only button dismisses this dialog and opens the system app details page for this
            // package.
            provider.setOnClickListener { view ->
                // 打开应用设置页面
                HMUIDialogHelper.dismissDialog(view)
                val intent = Intent()
                // NEW_TASK lets startActivity work when the given context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                context.startActivity(intent)
            }
            builder.addButton(provider)
            val dialog = builder.build()
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        } catch (e: Exception) {
        }
    }

}
