/*
 * Shows a full-screen, non-cancelable dialog that asks the user to turn on notifications. Its
 * content comes from a URL looked up by key and loaded into a MagicBoxLayout. Buttons in that
 * content report back through onCallNative, which may request notification permission, run the
 * subscribe listener and then dismiss. There are two entry points. showNow shows the dialog at
 * once. showScheduled shows it at most once per 48 hours, tracked in SharedPrefs, and shows it
 * only when PetDialogManager calls showSuccess. Call setSubscribeListener before the user taps, or
 * the subscribe action only dismisses.
 */
package com.hello.pet.ui.guide

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.widget.BaseDialogFragment
import com.hello.pet.ui.animation.NotificationChecker
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.wkloaderlibrary.WkLoaderManager
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class PetClawMarkCollectPushRemind : BaseDialogFragment {

    /**
     * Runs only for the "toSubscribeRemind" action, just before dismiss; when it is null, that
     * action behaves like "toRemind".
     */
    private var mSubscribeListener: (() -> Unit)? = null

    /**
     * Assigned on the main thread once the content URL is resolved, and cleared and released in
     * onDestroy.
     */
    private var mMagicBox: MagicBoxLayout? = null

    /**
     * Set when super.show throws and never reset, so a later successful show on the same instance
     * still reads true; showScheduled uses it to decide whether to record the show time.
     */
    private var mShowFailed = false

    /**
     * Serves both as the parameters passed to loadByUrl and as the source of the "source" flag for
     * the background.
     */
    var mHashMap: HashMap<String, Any>? = null
    constructor(map: HashMap<String, Any>?) {
        mHashMap = map
    }

    /**
     * A fragment recreated by the system uses this constructor, so the map is null and the
     * background falls back to the dimmed 0.3 alpha.
     */
    constructor() : this(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A translucent full-screen theme lets the bottom-anchored, match-parent window set below
        // cover the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.pet_claw_mark_collect_remind_dialog, container, false)
        val win = dialog?.window
        val lp = win?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        win?.attributes = lp

        var bgView = view?.findViewById<View>(R.id.view_background)

        // This compares Any? with an Int, so only a boxed Int 2 matches; a Long 2L, a "2" string
        // or a missing map all give alpha 0.3.
        if(mHashMap?.get("source") == 2) {
            bgView?.alpha = 0f
        } else {
            bgView?.alpha = 0.3f
        }

        // Non-cancelable blocks closing by outside touch and back; the key listener also consumes
        // the back key on the decor view.
        isCancelable = false
        dialog?.window?.decorView?.setOnKeyListener(BackKeyListener())

        ImmersionBar.with(this).transparentNavigationBar()
            .fitsSystemWindows(false).init()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The URL lookup runs on IO, then work moves to Main for view access. If the view is gone
        // by then, findViewById yields null and loading is skipped.
        GlobalScope.launch(Dispatchers.IO) {
            val url = WkLoaderManager.getUrl("claw_mark_collect_push_remind")
            withContext(Dispatchers.Main) {
                val mbl = this@PetClawMarkCollectPushRemind.view?.findViewById<MagicBoxLayout>(R.id.mbl_push) ?: return@withContext
                mMagicBox = mbl
                mbl.loadByUrl(url, mHashMap, magicInfo) { }
            }
        }
    }

    // Consumes the back key so the dialog cannot be closed with it
    class BackKeyListener : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            return when {
                keyCode == KeyEvent.KEYCODE_BACK -> {
                    return true
                }
                else -> {
                    false
                }
            }
        }
    }

    /**
     * Built during construction, so it already exists when the coroutine in onViewCreated passes
     * it to loadByUrl.
     */
    val magicInfo: CubeConfig2 = CubeConfig2.CubeConfigBuilder().withCallNativeListener(object : IOnCubeCallNativeListener {
        override fun onCallNative(params: Map<String, Any?>) {
            Log.d("PrivateMsgSetting", "onCallNative $params")
            when (params["action"]) {
                "toRemind" -> {
                    // Permission is requested only while notifications are off. onGranted does
                    // nothing, and dismiss runs right away without waiting for the user's answer.
                    if (!NotificationChecker.notificationsEnabled(context)) {
                        // 申请播报权限
                        AndPermission.with(context).notification()
                            .permission().onGranted { }.start()
                    }
                    dismiss()
                }
                "toSubscribeRemind" -> {
                    if (!NotificationChecker.notificationsEnabled(context)) {
                        // 申请播报权限
                        AndPermission.with(context).notification()
                            .permission().onGranted { }.start()
                    }
                    // Runs whatever the permission outcome, before the dialog closes.
                    mSubscribeListener?.invoke()
                    dismiss()
                }
                "laterSpeak" -> {
                    dismiss()
                }
                else -> {
                }
            }
        }
    }).build()

    override fun onDestroy() {
        super.onDestroy()
        try {
            ImmersionBar.with(this).destroy()
            // The field is cleared before release, so nothing else reads a released layout; any
            // exception from this teardown is only printed.
            val mbl = mMagicBox
            mMagicBox = null
            mbl?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun show(manager: FragmentManager) {
        try {
            // The class simple name is used as the fragment tag. An exception thrown by show, for
            // example after state is saved, lands in the catch below.
            super.show(manager, this.javaClass.simpleName)
        } catch (e: Exception) {
            // failures while showing are logged and remembered
            mShowFailed = true
            Log.e("PetClawMarkRemind", "show failed", e)
        }
    }

    fun setSubscribeListener(listener: () -> Unit) {
        mSubscribeListener = listener
    }

    companion object {

        const val PET_LIVE_CLAW_MARK_COLLECT_PUSH_REMIND = "PET_LIVE_CLAW_MARK_COLLECT_PUSH_REMIND"

        /**
         * Returns null, showing only a toast, when notifications are already on. Otherwise it
         * shows the dialog at once, outside the queue and the 48-hour limit, and writes no
         * timestamp.
         */
        fun showNow(activity: AppCompatActivity?, map: HashMap<String, Any>?): PetClawMarkCollectPushRemind? {
            if (activity == null || ActivityUtils.isActivityUnusable(activity)){
                return null
            }
            if (NotificationChecker.notificationsEnabled(activity)) {
                HMUIToast.toast(activity, "爪印即将成熟，耐心等待吧～")
                return null
            }
            val dialog = PetClawMarkCollectPushRemind(map)
            val supportFragmentManager = activity.supportFragmentManager
            dialog.show(supportFragmentManager)
            return dialog
        }

        fun showScheduled(activity: AppCompatActivity?, map: HashMap<String, Any>?): PetClawMarkCollectPushRemind? {
            if (activity == null || ActivityUtils.isActivityUnusable(activity)) {
                return null
            }
            if (NotificationChecker.notificationsEnabled(activity)) {
                return null
            }
            //上次弹出的时间小于2天，不展示
            var lastPushTime = SharedPrefs.getInstance(activity.applicationContext)
                .getLong(PET_LIVE_CLAW_MARK_COLLECT_PUSH_REMIND)
            // If the last show was at time T, a call at exactly T+172800000 still returns null;
            // one millisecond later it goes ahead.
            if (System.currentTimeMillis() - lastPushTime <= 172800000L) {
                return null
            }
            val dialog = PetClawMarkCollectPushRemind(map)
            // Nothing is shown here. The manager decides when to call showSuccess, so the returned
            // dialog may not be visible yet, or may never be.
            PetDialogManager.enqueue(
                PetDialogItem().apply {
                    name = "直播间收取爪印通知弹框"
                    policy = PetDialogPolicy.DISCARD
                    level = 1190
                    dialogObj = dialog
                    modeType = PetDialogModeType.SYNC
                    acty = WeakReference(activity)
                    dialogCallBack = object : PetDialogCallBack {
                        override fun showSuccess(item: PetDialogItem) {
                            val supportFragmentManager = activity.supportFragmentManager
                            dialog.show(supportFragmentManager)
                            // The timestamp is written only when show did not throw, so a failed
                            // attempt does not start the 48-hour wait.
                            if (!dialog.mShowFailed) {
                                SharedPrefs.getInstance(activity.applicationContext).putLong(PET_LIVE_CLAW_MARK_COLLECT_PUSH_REMIND,
                                    System.currentTimeMillis()
                                )
                            }
                        }

                        override fun showFail(item: PetDialogItem) {

                        }

                        override fun dismissDialog(item: PetDialogItem?) {
                            // Lets the queue close this dialog on its own terms.
                            dialog.dismiss()
                        }

                    }
                }
            )
            return dialog
        }
    }
}
