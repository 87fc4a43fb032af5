/*
 * Base activity for pages that need camera and microphone access and may move a live view into a
 * floating overlay window. checkCameraAndAudioPermission explains the need in a dialog, then
 * requests the runtime permissions, offering at most one trip through the settings dialog before
 * finishing the page; success always lands in the subclass's onCameraAndAudioReady.
 * startFloatWindow stores the live id, URL params and a callback, then checks overlay permission,
 * possibly via the system settings screen and onActivityResult, before createFloatWindow runs the
 * callback and asks FloatWindowManagerHolder for a push or pull window picked by getLiveViewType.
 * Lifecycle overrides wrap their super calls in page tracing calls.
 */
package com.hello.pet.livefeed.goHome.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.livefeed.fragment.block.live.utils.ImagePickHelper
import com.hello.pet.livefeed.goHome.GoHomeState
import com.hello.pet.livefeed.goHome.floatwindow.FloatWindowManagerHolder
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.PetPermissionDialogs
import com.cytavel.bundlelibrary.permission.OnSettingPermissionListener
import com.cytavel.bundlelibrary.permission.PermissionSettingHelper
import com.cytavel.ui.widget.HMUIToast
import com.umeng.pagesdk.PageManger
import com.yanzhenjie.permission.AndPermission

/**
 * 目标页面基类Activity，负责权限检查和浮窗创建的页面Activity需要继承此类
 */
abstract class PetGoHomeBaseActivity : AppCompatActivity() {

    /**
     * Matched in onActivityResult to recognise the return from the overlay settings screen; a
     * subclass reusing 123 for its own startActivityForResult would also trigger the overlay check
     * there.
     */
    private val OVERLAY_REQUEST_CODE = 123

    /**
     * This field, urlParams, overlayView and pendingCallback are kept in memory only; liveId,
     * urlParams and pendingCallback are written by startFloatWindow and read later by
     * createFloatWindow, possibly after the settings round trip.
     */
    private var liveId: String? = null
    private var urlParams: HashMap<String, String>? = null
    private var overlayView: View? = null
    private var pendingCallback: (() -> Unit)? = null

    /**
     * 检查摄像头和麦克风权限
     */
    protected fun checkCameraAndAudioPermission() {
        // Spreads the whole cameraPermissions array, so the explanatory dialog is skipped only
        // when every permission in it is already held.
        if (!AndPermission.hasPermissions(this, *ImagePickHelper.cameraPermissions)) {
            PetPermissionDialogs.showCameraServiceDialog(
                this,
                "",
                "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片、守护人直播画面",
                {
                    // Accepting the dialog starts the runtime request with isJumpToSetting
                    // defaulting to false, meaning no settings prompt has been shown yet.
                    requestCameraAndAudioPermission()
                },
                {
                    // Declining closes the page, so onCameraAndAudioReady is never reached on this
                    // path.
                    finish()
                }
            )
        } else {
            onCameraAndAudioReady()
        }
    }

    /**
     * 请求摄像头和麦克风权限
     */
    private fun requestCameraAndAudioPermission(isJumpToSetting: Boolean = false) {
        // Rechecked because this also runs after the user returns from the settings prompt, where
        // the permissions may have been granted meanwhile.
        if (!AndPermission.hasPermissions(this, *ImagePickHelper.cameraPermissions)) {
            AndPermission.with(this)
                .runtime()
                .permission(*ImagePickHelper.cameraPermissions)
                .onGranted {
                    onCameraAndAudioReady()
                }
                .onDenied {
                    // Offers the settings route only when at least one of the camera or
                    // record-audio permissions is held; with neither held the else branch finishes
                    // at once.
                    if (AndPermission.hasPermissions(this, ImagePickHelper.cameraPermission) ||
                        AndPermission.hasPermissions(this, ImagePickHelper.recordAudioPermission)
                    ) {
                        // On the second pass, after the settings prompt was already used, a
                        // further denial closes the page, which limits the retry loop to a single
                        // settings attempt.
                        if (isJumpToSetting) {
                            finish()
                            return@onDenied
                        }

                        // it is the denied permission list from AndPermission; confirming reruns
                        // the request with isJumpToSetting true, and cancelling finishes the
                        // activity.
                        PermissionSettingHelper.showSettingDialog(this, it, {
                            requestCameraAndAudioPermission(true)
                        }, object : OnSettingPermissionListener {
                            override fun onSettingCancel() {
                                finish()
                            }
                        }, false)
                    } else {
                        finish()
                    }
                }
                .start()
        } else {
            onCameraAndAudioReady()
        }
    }

    /**
     * 摄像头和麦克风权限获取之后的逻辑
     */
    abstract fun onCameraAndAudioReady()

    /**
     * 检查浮窗权限并创建浮窗
     */
    private fun checkFlowWindowPermission() {
        // An overlay already showing ends the check here, so neither pendingCallback nor a second
        // window is created.
        if (ActivityUtils.isFloatWindowShowing(this)) {
            return
        }

        // Overlay drawing became a special permission granted in system settings from API 23 (M),
        // and Settings.canDrawOverlays exists only from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                // 已有权限，可以创建悬浮窗
                createFloatWindow()
            } else {
                // The negative button does nothing, so the page stays open with no window and
                // pendingCallback never runs.
                PetPermissionDialogs.showCameraServiceDialog(
                    this,
                    "",
                    "后台小窗播放功能需要在应用管理中开启悬浮权限",
                    {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:$packageName")
                        )
                        // The outcome comes back through onActivityResult under
                        // OVERLAY_REQUEST_CODE.
                        startActivityForResult(intent, OVERLAY_REQUEST_CODE)
                    },
                    {

                    }
                )
            }
        } else {
            // 低于 Android 6.0 的版本不用动态请求权限，直接创建
            createFloatWindow()
        }
    }

    // 处理权限结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored; the permission is queried again instead, and the SDK check guards
        // canDrawOverlays, which needs API 23.
        if (requestCode == OVERLAY_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                createFloatWindow()
            } else {
                HMUIToast.toast(this, "后台小窗播放开启失败")
            }
        }
    }

    /**
     * Only delegates to super; setIntent is not called, so getIntent keeps returning the intent
     * that first started this activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    /**
     * 开启浮窗
     */
    public fun startFloatWindow(liveId: String?, urlMap: HashMap<String, String>, callback: () -> Unit) {
        // Stored before the permission check because createFloatWindow may run later from
        // onActivityResult rather than straight away.
        this.liveId = liveId
        this.urlParams = urlMap
        this.pendingCallback = callback
        checkFlowWindowPermission()
    }

    private fun createFloatWindow() {
        // Runs before any window is made, and also runs when getLiveViewType matches neither key;
        // for example a subclass returning PULL_LIVE_VIEW_TYPE_KEY gets the callback and then
        // createPullFloatWindow, while any other string gets the callback only.
        pendingCallback?.invoke()
        // 开启全局的浮窗
        if (getLiveViewType() == GoHomeState.PUSH_LIVE_VIEW_TYPE_KEY) {
            FloatWindowManagerHolder.getInstance()
                .createPushFloatWindow(this, liveId, urlParams)
        } else if (getLiveViewType() == GoHomeState.PULL_LIVE_VIEW_TYPE_KEY) {
            FloatWindowManagerHolder.getInstance()
                .createPullFloatWindow(this, liveId, urlParams)
        }

    }

    /**
     * Compared by string equality against GoHomeState.PUSH_LIVE_VIEW_TYPE_KEY and
     * PULL_LIVE_VIEW_TYPE_KEY, so a subclass must return one of those exact values to get a
     * window.
     */
    abstract fun getLiveViewType(): String;

    override fun onCreate(savedInstanceState: Bundle?) {
        // The launch trace is reported before super.onCreate, and the PageManger begin and end
        // calls bracket super so the traced span covers the platform work.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {

        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // Unlike the other hooks, the launch trace here comes after super and after the page end
        // trace, with false as its last argument.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        // onStop, like onRestart, reports only a launch trace before super and has no PageManger
        // begin and end pair.
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

}
