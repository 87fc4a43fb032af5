/*
 * Decides, when the home page asks, whether to show a dialog that prompts the user to turn on
 * system notifications. intercept stores the home-dialog callback and checks the notification
 * switch, reporting its state either way. When notifications are on, the handler aborts at once.
 * Otherwise a coroutine reads the popup interval from the config center and compares it with the
 * last show time kept in shared preferences, which trackPageView writes each time the dialog
 * appears. The outcome goes back through the callback as onHomeDialogAbort, onConfirm or
 * onDisappear, with onPageShown sent when the dialog is displayed.
 */
package com.cytavel.atlas.business.push.systemnotice

import android.content.Context
import android.util.Log
import com.hello.pet.R
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.atlas.utils.NotificationUtils
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.utils.DateUtils
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.HashMap
import kotlin.math.abs

class SystemNoticeDialogHandler : IHomeDialogHandler {
    companion object {
        /**
         * The config key and the fallback interval, used when the config value is absent or not a
         * number.
         */
        private const val popupIntervalKey = "push_popup_interval"
        private const val defaultIntervalSeconds = 30
    }

    /**
     * Both buttons set this before dismissing, so the dismiss listener can tell a button press
     * from any other dismissal and calls onConfirm only once.
     */
    private var userResponded = false
    private var callback: IHomeDialogCallback? = null


    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        this.callback = callback
        // The callback must be stored first because the coroutine branch reads it later; a new
        // AppScope is created on every intercept call.
        handleNotificationState(context, AppScope())
    }


    private fun handleNotificationState(context: Context, scope: AppScope) {
        val openStatus = NotificationUtils.isNotificationEnabled(context)
        reportPushState(openStatus)
        // Notifications off is the only case that can lead to a dialog; the enabled case aborts in
        // the else branch.
        if (!openStatus) {
            scope.launch {
                val interval =
                    try {
                        // The config read runs on IO. A missing value gives null and falls back to
                        // 30; a non-numeric string such as "abc" makes toInt throw, which the
                        // catch turns into 30 as well.
                        withContext(Dispatchers.IO) {
                            ConfigCenterManager.getInstance().getModuleConfig("Platform")
                                .getString(popupIntervalKey, defaultIntervalSeconds.toString())
                        }?.toInt() ?: defaultIntervalSeconds
                    } catch (e: Exception) {
                        defaultIntervalSeconds
                    }
                val configCacheTime = SharedPrefs.getInstance(
                    context,
                    "sp_system_notice_switch"
                ).getLong("key_sp_system_notice_switch_config_cache_time", 0L)
                // A stored time of 0 means the dialog has never been shown, so throttling is
                // skipped. Otherwise the absolute difference must exceed interval, so a clock set
                // backwards still counts: with interval 30, a difference of 12 aborts and 45 shows
                // the dialog.
                if (configCacheTime != 0L &&
                    abs(DateUtils.getTimeDiff(SimpleDateFormat(), configCacheTime)) <= interval
                ) {
                    callback?.onHomeDialogAbort("弹出的时间间隔小于配置中心的时间")
                    return@launch
                }
                showSwitchDialog(context)
            }
        } else {
            callback?.onHomeDialogAbort("已允许")
        }
    }

    /**
     * 通知开关状态上报
     */
    private fun reportPushState(isOpen: Boolean) {
        Log.d("pet-push", "openResult_app_push_state1 openStatus = $isOpen")
        // Pushes the state to two separate trackers, the pet trace manager and the APM event
        // below.
        PetRecTraceManager.trackEventWithPushState(isOpen)
        /**
         * 客户端上报通知开启 事件埋点 这里只是做统计
         */
        val apmEvent = ApmErrorEvent("market_push_authority_status", "market")
        apmEvent.putBusinessInfo("status", if (isOpen) "open" else "close")
        UbtTracker.getInstance().track(apmEvent)
    }

    private fun showSwitchDialog(context: Context) {
        val builder = HMUIDialogHelper.Builder02(context)
        builder.setTitle(context.getString(R.string.app_str_notice_switch_close_tip_title))
        builder.setMessage(context.getString(R.string.app_str_notice_switch_close_tip_content))
        builder.addButton(IDialogContentProvider.DialogContentProvider().apply {
            setText(context.getString(R.string.app_str_notice_switch_close_cancel_text))
            setType(1)
            setOnClickListener {
                // The flag must be set before dismissDialog, because dismissal fires the listener
                // that checks it.
                userResponded = true
                HMUIDialogHelper.dismissDialog(it)
                trackClickState("0")
                callback?.onConfirm()
            }
        })
        builder.addButton(IDialogContentProvider.DialogContentProvider().apply {
            setText(context.getString(R.string.app_str_notice_switch_open))
            setType(0)
            setOnClickListener {
                userResponded = true
                trackClickState("1")
                HMUIDialogHelper.dismissDialog(it)
                // Starts the notification permission request and reports onDisappear right away,
                // without waiting for the request's result.
                AndPermission.with(context)
                    .notification()
                    .permission()
                    .onGranted { onPermissionResult() }
                    .start()
                callback?.onDisappear()
            }
        })
        val dialog = builder.build()
        // Handles dismissals not caused by a button and lets the home dialog chain go on as if the
        // user had confirmed.
        dialog.setOnDismissListener {
            if (!userResponded) {
                callback?.onConfirm()
            }
        }
        dialog.show()
        // onPageShown is sent only after show(), and the show time is then recorded by
        // trackPageView.
        callback?.onPageShown()
        trackPageView(context)
    }

    private fun onPermissionResult() {
    }

    /**
     * 上报用户点击弹窗情况
     */
    private fun trackClickState(state: String) {
        val event = ClickButtonEvent("platform", "apphomapage", "push_popup_clickbutton")
        event.putAllBusinessInfo(HashMap<String, String>().apply {
            put("state", state)
        })
        UbtTracker.getInstance().track(event)
    }

    private fun trackPageView(context: Context) {
        UbtTracker.getInstance().track(PageViewEvent("platform", "apphomapage"))
        // The next handleNotificationState run reads this timestamp; without it, the dialog would
        // appear on every check while notifications stay off.
        SharedPrefs.getInstance(context, "sp_system_notice_switch").putLong2(
            "key_sp_system_notice_switch_config_cache_time",
            System.currentTimeMillis()
        )
    }

}
