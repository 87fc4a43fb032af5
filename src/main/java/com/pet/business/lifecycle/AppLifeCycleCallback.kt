/*
 * Tracks the most recently resumed activity. When a local broadcast with action
 * "com.hello.pet.pushopen.notify" arrives, it builds a push-open prompt on that activity and
 * queues it through PetDialogManager instead of showing it directly. currentActivity is set in
 * onActivityResumed, skipping names in ignoreActivityList, and cleared in onActivityDestroyed when
 * the same instance goes away. pushAlert is shared by the receiver, the alert's click callback and
 * the dialog callbacks, and each broadcast dismisses the previous alert before replacing it. The
 * class also fixes the class loader on creation and destroys ImmersionBar state on destruction.
 */
package com.pet.business.lifecycle

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetPushOpenPromptAlert
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.hello.pet.support.utils.ClassLoaderFixer
import com.yanzhenjie.permission.AndPermission
import java.lang.ref.WeakReference

class AppLifeCycleCallback(val context: Context) : Application.ActivityLifecycleCallbacks {

    /**
     * A weak reference, so the tracked activity can still be collected. get() may therefore return
     * null.
     */
    private var currentActivity: WeakReference<Activity>? = null

    private var pushAlert: PetPushOpenPromptAlert? = null;

    companion object {
        /**
         * Names are compared exactly with canonical class names. An ignored activity never becomes
         * currentActivity, so the prompt lands on the last non-ignored activity that resumed.
         */
        val ignoreActivityList = arrayListOf<String>().apply {
            add("com.pet.circle.main.PostCardActivity")
        }
    }

    private val broadcatReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The extras "title", "subTitle" and "guideType" are converted with toString, and any
            // missing one becomes an empty string.
            if (intent.action.equals("com.hello.pet.pushopen.notify")) {

                val currentActivityName = currentActivity?.get()?.javaClass?.canonicalName
                Log.d("pet1", "${"com.hello.pet.pushopen.notify"} current activiy = ${currentActivityName}")

                // With no tracked activity, or one that is finishing or destroyed, the broadcast
                // is dropped and nothing else happens.
                currentActivity?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }?.apply {
                    try {


                        // Dismissing the older alert keeps at most one prompt bound to this field.
                        pushAlert?.dismiss()

                        val title = intent.extras?.get("title")
                        val subTitle = intent.extras?.get("subTitle")
                        val guideType = intent.extras?.get("guideType")?.toString() ?: ""
                        val hostActivity = this


                        // Inside apply, this is the tracked activity, so the alert is bound to it.
                        pushAlert = PetPushOpenPromptAlert(this, title?.toString() ?: "", subTitle?.toString() ?: "", guideType)
                        pushAlert?.onAlertClickCallback(object : IPetAlertCallback {
                            override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                                when (action) {
                                    "openNotify" -> {
                                        pushAlert?.dismiss()
                                        pushAlert = null


                                        // The context here is the one passed to onReceive. The
                                        // notification permission request starts with an empty
                                        // granted handler.
                                        AndPermission.with(context).notification().permission().onGranted {
                                        }.start()
                                    }
                                }

                                // Returns true for every action, including ones not matched above.
                                return true;
                            }

                        });


                        // The manager decides when to show the item: level 6500, DISCARD policy
                        // and ASYNC mode. The alert appears only when showSuccess is called back.
                        val item = PetDialogItem().apply {
                            this.name = "分享猫友圈后提示开启通知弹框"
                            this.level = 6500
                            this.policy = PetDialogPolicy.DISCARD
                            this.dialogObj = pushAlert
                            modeType = PetDialogModeType.ASYNC
                            dialogCallBack = object : PetDialogCallBack {
                                override fun dismissDialog(item: PetDialogItem?) {
                                    pushAlert?.dismiss()
                                }

                                override fun showFail(item: PetDialogItem) {

                                }

                                override fun showSuccess(item: PetDialogItem) {
                                    // The activity may have finished between enqueue and this
                                    // callback, so it is checked again. pushAlert is read now and
                                    // may be a newer alert or null.
                                    if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
                                        pushAlert?.show()
                                    }
                                }

                            }
                        }
                        PetDialogManager.enqueue(item)
                    } catch (e: Exception) {

                    }
                }
            }
        }
    }

    /**
     * Registration uses the constructor's context and happens as soon as the object is built, so
     * broadcasts are handled from then on.
     */
    init {
        val intentFilter = IntentFilter("com.hello.pet.pushopen.notify")
        val lbm = LocalBroadcastManager.getInstance(context)
        lbm.registerReceiver(broadcatReceiver, intentFilter)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ClassLoaderFixer.fixClassLoader(activity, savedInstanceState);
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        if (!isIgnoreActivity(activity)) {
            // Each resume replaces the reference, so the prompt targets the last non-ignored
            // activity to resume.
            currentActivity = WeakReference<Activity>(activity);
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check keeps the destruction of some other activity from clearing the
        // tracked one.
        if (currentActivity?.get() === activity) {
            currentActivity = null
        }
        try {
            // Exceptions are swallowed so that destroying ImmersionBar state cannot break the
            // destroy callback.
            ImmersionBar.with(activity).destroy();
        } catch (e: Exception) {

        }
    }

    private fun isIgnoreActivity(activity: Activity): Boolean {

        try {
            var current = activity.javaClass.canonicalName;

            // A null canonicalName, as for anonymous classes, never matches. Any exception falls
            // through to false, meaning the activity is not ignored.
            val isIgnoreActivtiy = ignoreActivityList.any { it == current };
            Log.d("pet1", "onActivityResumed = ${current}, ignore = ${isIgnoreActivtiy}")
            return isIgnoreActivtiy;
        } catch (e: Exception) {

        }

        return false;
    }

}
