/*
 * Builds the permission-related dialogs for an Activity and holds the text constants used by
 * permission prompts. The two location explanation dialogs are EasyBikeDialogs that cannot be
 * cancelled, and their button handlers only forward the dialog to the caller's lambda. The
 * location-service and camera dialogs are plain Dialogs with transparent windows, and they dismiss
 * themselves before calling the lambda. The storage dialog appears only when storage permission is
 * missing, and its button opens this app's system settings page.
 */
package com.hello.pet.support.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.publicbundle.util.DensityUtil2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 宠物项目权限相关弹窗
 */
object PetPermissionDialogs {

    // 位置权限说明弹窗
    fun showLocationPermissionDialog(
        activity: Activity,
        confirm: (Dialog) -> Unit,
        cancel: (Dialog) -> Unit
    ) {
        val context: Context = activity
        val dialogView: View = LayoutInflater.from(context).inflate(
            R.layout.pet_location_permission_dialog,
            null
        )
        // Width is the system screen width in pixels minus DensityUtil2.dpToPx(context, 64f). For
        // example, on a 1080px-wide screen where that call returns 192, the dialog is 888px wide.
        val windowWidth = Resources.getSystem().displayMetrics.widthPixels.toLong()
        val dialogWidth = (windowWidth - DensityUtil2.dpToPx(context, 64.00f)).toInt()
        // Outside touches and, through setCancelable(false) below, the back key are both disabled.
        // The dialog closes only when the caller acts inside a lambda.
        val dialog = EasyBikeDialog.Builder(context)
            .setOutsideCancelable(false)
            .build()
        dialog.setContentView(dialogView)
        dialog?.run {
            setWidth(dialogWidth)
            
        }
        dialog?.setCancelable(false)
        dialog?.show()
        // Neither handler dismisses the dialog, so the confirm and cancel lambdas get the dialog
        // and must close it themselves.
        dialogView.findViewById<View>(R.id.tv_confirm).setOnClickListener { onPermissionConfirmClick(confirm, dialog, it) }
        dialogView.findViewById<View>(R.id.tv_cancel).setOnClickListener { onPermissionCancelClick(cancel, dialog, it) }
    }

    /**
     * Passes the EasyBikeDialog on as a Dialog, which matches the lambda's parameter type.
     */
    private fun onPermissionConfirmClick(function: (Dialog) -> Unit, ui: EasyBikeDialog, v: View, ) {
        function.invoke(ui)
    }

    private fun onPermissionCancelClick(function1: (Dialog) -> Unit, ui: EasyBikeDialog, v:  View) {
        function1.invoke(ui)
    }

    /**
     * 显示位置信息介绍弹窗
     */
    fun showLocationInfoDialog(
        activity: Activity,
        confirm: (Dialog) -> Unit,
        cancel: (Dialog) -> Unit
    ) {
        val context: Context = activity
        val view = LayoutInflater.from(context).inflate(
            R.layout.pet_location_info_dialog,
            null
        )
        
        val windowWidth = Resources.getSystem().displayMetrics.widthPixels.toLong()
        val dialogWidth = (windowWidth - DensityUtil2.dpToPx(context, 64.00f)).toInt()
        // Here the content view goes through the builder rather than through setContentView after
        // build, but the width and cancel rules are the same as in the permission dialog.
        val dialog = EasyBikeDialog.Builder(context)
            .setOutsideCancelable(false)
            .setView(view)
            .build()
        dialog?.setWidth(dialogWidth)
        dialog?.setCancelable(false)
        dialog?.show()
        // As in the permission dialog, the buttons do not dismiss the dialog, and the lambdas
        // receive it.
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            onInfoConfirmClick(confirm, dialog, it)
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            onInfoCancelClick(cancel, dialog, it)
        }
    }

    private fun onInfoConfirmClick(function: (Dialog) -> Unit, ui: EasyBikeDialog, v: View) {
        function.invoke(ui)
    }

    private fun onInfoCancelClick(function1: (Dialog) -> Unit , ui: EasyBikeDialog, v: View) {
        function1.invoke(ui)
    }

    /**
     * 显示位置服务弹窗
     */
    fun showLocationServiceDialog(
        activity: Activity,
        confirm: (Dialog) -> Unit,
        cancel: (Dialog) -> Unit
    ): Dialog {
        val context: Context = activity
        val view = LayoutInflater.from(context).inflate(
            R.layout.pet_location_service_dialog,
            null
        )
        
        // 创建 Dialog
        val dialog = Dialog(context)
        dialog.setContentView(view)
        
        // 设置背景透明
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        
        // 设置 WebView
        val webview = view.findViewById<WebView>(R.id.pet_location_service_webview)
        // Setting a WebViewClient keeps page navigation inside this WebView instead of handing it
        // to an external browser.
        webview.setWebViewClient(WebViewClient())
        webview.setHorizontalScrollBarEnabled(false)
        webview.setVerticalScrollBarEnabled(false)
        webview.getSettings().setJavaScriptEnabled(true)
        
        // 设置按钮点击事件
        view.findViewById<View>(R.id.pet_location_cancel_button)?.setOnClickListener {
            onServiceCancelClick(dialog, cancel, it)
        }
        view.findViewById<View>(R.id.pet_location_button)?.setOnClickListener {
            onServiceConfirmClick(dialog, confirm, it)
        }

        // 加载 H5 页面
        webview?.post { loadLocationWebPage(webview) }
        // Returned so that the caller can dismiss it from outside.
        return dialog
    }

    /**
     * Dismisses before invoking, so the lambda always sees a dialog that is already closed.
     */
    private fun onServiceCancelClick(dialog: Dialog, function: (Dialog) -> Unit, v: View) {
        dialog.dismiss()
        function.invoke(dialog)
    }

    private fun onServiceConfirmClick(dialog: Dialog, function: (Dialog) -> Unit, v: View) {
        dialog.dismiss()
        function.invoke(dialog)
    }

    private fun loadLocationWebPage(webview: WebView) {
        Log.d("pet1", webview.paddingTop.toString())
        // Loads a page bundled in the app's assets, not a remote URL.
        webview.loadUrl("file:///android_asset/lottie/location-web/data.html")
    }

    // 相机服务说明弹窗
    fun showCameraServiceDialog(
        activity: Activity, prompt1: String, prompt2: String,
        confirm: (Dialog) -> Unit,
        cancel: (Dialog) -> Unit
    ): Dialog {
        val context: Context = activity
        val view = LayoutInflater.from(context).inflate(
            R.layout.pet_camera_service_dialog,
            null
        )
        
        // 设置文案
        view.findViewById<TextView>(R.id.pet_camera_prompt1).setText(prompt1)
        view.findViewById<TextView>(R.id.pet_camera_prompt2).setText(prompt2)
        
        // 创建 Dialog
        val dialog = Dialog(context)
        dialog.setContentView(view)
        
        // 设置背景透明
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A dim amount of 1.0 is the top of the 0–1 range, so the content behind the dialog is
        // fully darkened.
        dialog.window?.setDimAmount(1.0f)

        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        
        // 设置按钮点击事件
        view.findViewById<View>(R.id.pet_camera_cancel_button)?.setOnClickListener {
            onCameraCancelClick(dialog, cancel , it)
        }
        view.findViewById<View>(R.id.pet_camera_button)?.setOnClickListener {
            onCameraConfirmClick(dialog, confirm, it)
        }
        // The close icon reuses the cancel lambda, so the caller cannot tell a close from a
        // cancel.
        view.findViewById<View>(R.id.pet_dialog_close)?.setOnClickListener {
            onCameraCloseClick(dialog, cancel, it)
        }
        
        return dialog
    }

    private fun onCameraCancelClick(dialog: Dialog, function: (Dialog) -> Unit, v: View) {
        dialog.dismiss()
        function.invoke(dialog)
    }

    private fun onCameraConfirmClick(dialog: Dialog, function: (Dialog) -> Unit, v: View) {
        dialog.dismiss()
        function.invoke(dialog)
    }

    private fun onCameraCloseClick(dialog: Dialog, function: (Dialog) -> Unit, v: View) {
        dialog.dismiss()
        function.invoke(dialog)
    }

    /**
     * Prompt titles and descriptions for the permission requests.
     */
    const val storagePermissionTitle = "「街猫」申请存储权限"
    const val cameraMicPermissionTitle = "「街猫」申请相机/麦克风权限"
    const val cameraPermissionTitle = "「街猫」申请授权相机权限"
    const val permissionSettingsTitle = "「街猫」权限设置"

    const val mediaUploadAndLiveText = "为您提供上传或保存图片/视频等功能，包括：" +
        "发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片、守护人直播画面"

    const val downloadSaveText = "为您提供下载图片/视频功能，保存到本地"

    const val downloadShareText = "为您提供下载图片/视频功能，分享到私聊/群聊"

    const val mediaUploadText = "为您提供上传或保存图片/视频等功能，包括：" +
        "发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片"

    const val backgroundWindowPermissionText = "后台小窗播放功能需要在应用管理中开启悬浮权限"
    const val backgroundWindowOpenFailedText = "后台小窗播放开启失败"

    /**
     * Returns without showing anything when the context is null or storage permission is already
     * granted.
     */
    fun showStoragePermissionDialog(context: Context?) {
        if (context == null) return
        if (PetAppUtil.hasStoragePermission(context)) {
            return
        }
        // The dialog has one full-featured button whose style is set through the content provider.
        // The numeric values are passed to the helper exactly as written.
        val builder = HMUIDialogHelperV2.Builder01(context)
        builder.setTitle("应用存储权限获取失败")
        builder.setMessage("请在设置页面，权限管理打开读写存储权限")

        val contentProvider = IDialogContentProvider.DialogContentProvider()
        contentProvider.setText("确定")
        contentProvider.setType(0)
        contentProvider.setBackgroundResource(R.drawable.pet_batter_mock_live_bt_hint)
        contentProvider.setTextSize(18)
        contentProvider.setTextBold(true)
        contentProvider.setHeight(50)
        contentProvider.setEnabled(true)
        contentProvider.setTextColorRes(R.color.pet_live_batter_hint_dialog_bt_text_color)
        // The click receives the button view, which openAppSettings uses to close the dialog
        // before it leaves for settings.
        contentProvider.setOnClickListener {
            openAppSettings(context, it)
        }
        builder.addButton(contentProvider)
        val dialog = builder.build()
        // Unlike the location dialogs, this one can be closed with the back key or by tapping
        // outside.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

    }

    private fun openAppSettings(context: Context, it: View) {
        // Closes the dialog that owns this button view.
        HMUIDialogHelper.Companion.dismissDialog(it)
        Intent().apply {
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from any other context requires this flag.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // A "package" URI with this app's package name makes the details-settings action open
            // this app's own page.
            data = Uri.fromParts("package", context.getPackageName(), null)
            context.startActivity(this)
        }

    }
}
