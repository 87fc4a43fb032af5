/*
 * Checks whether the app may post system notifications, reports that state to tracking and, once
 * per process, to the server, and when notifications are off asks the user to turn them on through
 * a dialog. The deferred path wraps the prompt in a Runnable. It runs at once if afterLoadAdvert
 * has already been called, and otherwise waits in flowPopQueue until afterLoadAdvert drains it.
 * The Runnable waits 8 seconds and then shows the prompt unless the stored "dialogPage" value
 * equals "dialogPage". showNoticeOpenTipsDialog builds the dialog only for a logged-in user and
 * hands it to PetDialogManager, which decides when it appears.
 */
package com.pet.business.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.hello.pet.R
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.util.DensityUtil2
import com.cytavel.atlas.utils.NotificationUtils
import com.pet.business.repo.PetNetClient
import com.pet.business.repo.request.PetUserNotifyStateUploadRequest
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * Only a companion object is declared, so the flags and the queue are shared by every caller in
 * the process.
 */
class SystemNoticeHelperOld {
    companion object {
        private const val DEFAULT_PUSH_POPUP_TIME_INTERVAL = 30

        /**
         * KeyValueStore key for the interval that checkSystemNoticeSwitchIsOpen reads.
         */
        private const val PUSH_POPUP_TIME_KEY = "push_popup_interval"

        const val KEY_SP_SYSTEM_NOTICE_SWITCH_CONFIG_CACHE_TIME = "key_sp_system_notice_switch_config_cache_time"

        /**
         * Dialog优先级
         */
        const val PRIORITY_SYSTEM_NOTICE_SWITCH_OPEN_TIPS_DIALOG = 350

        /**
         * 是否加载过开屏页
         */
        var hasLoadAdvert = false

        const val SP_SYSTEM_NOTICE_SWITCH = "sp_system_notice_switch"

        /**
         * Lets only the first appNotificationOpenStatusLogEvent call of the process upload the
         * state to the server.
         */
        var isColdStartUp = true

        // 队列，某些弹窗需要在开屏页加载之后弹出，这种作为一个流程处理
        private val flowPopQueue = ConcurrentLinkedDeque<Runnable>()

        /**
         * 检查 系统通知权限开关 状态
         */
        @JvmStatic
        fun checkSystemNoticeSwitchIsOpen(context: Context, coroutine: AppScope) {
            val notificationEnabled = NotificationUtils.isNotificationEnabled(context)
            appNotificationOpenStatusLogEvent(notificationEnabled)
            // An enabled state is only logged, and only a disabled one leads to a prompt.
            if (!notificationEnabled) {
				//获取配置的时间间隔
                coroutine.launch(CoroutineExceptionHandler { coroutineContext, throwable ->
                    throwable.printStackTrace()
                }) {
                    try {
                        // The read runs on the IO dispatcher. With the empty default, toInt below
                        // throws NumberFormatException, which the catch swallows, so a missing or
                        // non-numeric value never stops the prompt flow.
                        val configTimeInterval: String? = withContext(Dispatchers.IO) {
                            KeyValueStore.INSTANCE.get(PUSH_POPUP_TIME_KEY, "")
                        }
                        configTimeInterval?.toInt()
                    } catch (e: Exception) {

                    }

					//开屏弹窗和落地窗弹起后再弹出 添加等待

                    val executable: Runnable = Runnable {
                        // The Runnable starts its own IO scope, so run() returns at once and the
                        // delay runs apart from the coroutine passed in.
                        CoroutineScope(Dispatchers.IO).launch {
                            delay(8000)

                            // The value is read after the delay, so a value written during those 8
                            // seconds is seen.
                            val dialogPage = KeyValueStore.INSTANCE.get("dialogPage", "")
                            EasyBikeLog.warn("dialogPage ---> $dialogPage")
                             // The dialog is created and shown on the main thread.
                             withContext(Dispatchers.Main){
                                 // Both branches make the same dialogPage check and differ only in
                                 // their log text, so isShowBootPage changes only what is logged.
                                 if (SPUtils.getInstance().getBoolean("isShowBootPage")) {
                                     EasyBikeLog.warn("dialogPage --->1 $dialogPage")
                                     if (dialogPage != "dialogPage") {
                                         //有开屏页，无落地页
                                         EasyBikeLog.warn("有开屏页，无落地页")
                                         showNoticeOpenTipsDialog(context)
                                     }
                                 } else {
                                     EasyBikeLog.warn("dialogPage --->2 $dialogPage")
                                     if (dialogPage != "dialogPage") {
                                         //无开屏页，无落地页
                                         EasyBikeLog.warn("无开屏页，无落地页 ")
                                         showNoticeOpenTipsDialog(context)
                                     }
                                 }
                             }
                        }
                    }
                    // Once afterLoadAdvert has set the flag, new Runnables skip the queue.
                    if (hasLoadAdvert) {
                        executable.run()
                    } else {
                        flowPopQueue.add(executable)
                    }
                }
            }
        }

        /**
         * 立即检查系统通知权限开关状态
         */
        @JvmStatic
        fun checkSystemNoticeSwitchIsOpenNow(context: Context) {
            // Unlike checkSystemNoticeSwitchIsOpen, this path has no queue and no 8-second wait.
            // The login check in showNoticeOpenTipsDialog still applies.
            val notificationEnabled = NotificationUtils.isNotificationEnabled(context)
            appNotificationOpenStatusLogEvent(notificationEnabled)
            if (!notificationEnabled) {
                EasyBikeLog.warn("notificationEnabled --- >")
                showNoticeOpenTipsDialog(context)
            }
        }

        private fun appNotificationOpenStatusLogEvent(notificationEnabled: Boolean) {
            Log.d("pet-push", "openResult_app_push_state2 openStatus = $notificationEnabled")

            PetRecTraceManager.trackEventWithPushState(notificationEnabled)

            // The event is tracked with "open" or "close" under the "status" key.
            ApmErrorEvent("market_push_authority_status", "market")?.let {
                it.putBusinessInfo("status", if (notificationEnabled) "open" else "close")
                UbtTracker.getInstance().track(it)
            }

            // The flag is cleared right after the launch, not after the upload succeeds, so a
            // failed upload is not retried in this process.
            if (isColdStartUp) {
				/**
				 *  GlobalScope代表生命周期是process级的，即使Activity onDestroy也能在后台执行
				 */
                GlobalScope.launch {
                    // Network failures are caught and dropped so they cannot crash the
                    // process-wide coroutine.
                    try {
                        val uploadRequest = PetUserNotifyStateUploadRequest()
                        uploadRequest.timestamp = System.currentTimeMillis().toString()
                        // The server gets 1 for enabled and 0 for disabled.
                        uploadRequest.openNotify = if (notificationEnabled) 1 else 0
                        val serviceRequest = PetNetClient.fetchPetService().uploadUserAppNotifyState(uploadRequest)
                        serviceRequest.awaitHiResponse()
                    } catch (e: Exception) {
                    }
                }

                isColdStartUp = false
            }
        }


        /**
         * 显示弹框
         * 条件：已登录
         * 弹框加入弹框队列
         */
        internal fun showNoticeOpenTipsDialog(context: Context) {
            // Without a login token nothing is built or queued.
            if (TextUtils.isEmpty(DbAccessorManager.getInstance().userAccessor.token)) {
                return
            }


            var dialogView= LayoutInflater.from(context).inflate(R.layout.app_notice_message_dialog,null)
            val dm = Resources.getSystem().displayMetrics
            val width = dm.widthPixels

            val dlg = EasyBikeDialog.Builder(context)
                .setCancelable(false)
                .setView(dialogView)
                .build()
            // The dialog width is the screen width less 64dp, leaving 32dp on each side. If dpToPx
            // gives 192 for 64dp, a 1080px screen yields 888px.
            dlg?.setWidth((width - DensityUtil2.dpToPx(context, 64F)).toInt())
            dlg?.setCancelable(false)

            // The confirm view requests notification permission through AndPermission and closes
            // the dialog at once, without waiting for the result. The granted callback is empty.
            dialogView.findViewById<View>(R.id.agreement_tv).setOnClickListener {
                AndPermission.with(context).notification().permission().onGranted {
                }.start()
                dlg?.dismiss()
            }
            // The other button only closes the dialog.
            dialogView.findViewById<View>(R.id.sign_out_tv).setOnClickListener {
                dlg?.dismiss()
            }


            val petDialogItem = PetDialogItem()
            petDialogItem.name = "冷启动开启通知权限弹框"
            petDialogItem.level = 1000
            petDialogItem.policy = PetDialogPolicy.DISCARD
            petDialogItem.dialogObj = dlg

            petDialogItem.modeType = PetDialogModeType.ASYNC
            // The dialog is shown only when the manager calls showSuccess, not when it is built. A
            // showFail call leaves it hidden.
            petDialogItem.dialogCallBack = object : PetDialogCallBack {
                override fun showSuccess(petDialogItem: PetDialogItem) {
                    dlg?.show()
                }

                override fun dismissDialog(petDialogItem: PetDialogItem?) {
                    dlg?.dismiss()
                }

                override fun showFail(petDialogItem: PetDialogItem) {
                }

            }
            // Enqueuing hands the dialog to the manager, which orders it with the item's level,
            // policy and mode.
            PetDialogManager.enqueue(petDialogItem)

        }

        @JvmStatic
        fun afterLoadAdvert(context: Context) {
            // The flag is set before draining, so any later checkSystemNoticeSwitchIsOpen call
            // runs its Runnable directly.
            hasLoadAdvert = true
            while (flowPopQueue.size > 0) {
                // poll can return null if another thread took the last item after the size check.
                // continue then re-tests the size.
                val executable = flowPopQueue.poll() ?: continue
                executable.run()
            }
        }

        private fun checkDestroy(context: Context): Boolean {
            // Only an Activity can be destroyed or finishing, so any other Context yields false.
            if (context is Activity) {
                if (context.isDestroyed || context.isFinishing) {
                    return true
                }
            }

            return false
        }


        /**
         * 弹框点击埋点
         */
        private fun trackNoticeDialogClickEvent(state:String){
            // The click event carries the given state under the "state" business key.
            UbtTracker.getInstance().track(ClickButtonEvent("platform",
                "apphomapage", "push_popup_clickbutton").apply {
                val hashMap = hashMapOf<String, String>()
                hashMap["state"] = state
                this.putAllBusinessInfo(hashMap)
            })
        }

    }
}
