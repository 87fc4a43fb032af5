/*
 * A full-screen, non-cancelable dialog fragment that shows a claw-mark gift exchange reminder,
 * rendered from a remote page in a MagicBoxLayout. The companion's showIfEligible checks the
 * activity and two shared-preference flags, then enqueues a PetDialogItem with PetDialogManager.
 * The queue later calls ShowDialogCallBack, which shows the fragment and writes the shown flag, or
 * asks it to dismiss. Once the view exists, a URL is fetched on the IO dispatcher and loaded on
 * the main thread with magicInfo. magicInfo's native callback handles the "goExchange" action by
 * dismissing and opening the pet profile route.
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
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.wkloaderlibrary.WkLoaderManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetLiveClawMarkExchangeGiftsRemind: BaseDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The translucent full-screen theme lets the dialog window cover the whole screen with no
        // title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.pet_first_exchange_gifts_remind_dialog, container, false)
        val window = dialog?.window
        val params = window?.attributes
        // The window fills the screen and has zero dim, so only the loaded page is visible.
        // isCancelable = false blocks outside taps, and the decor-view key listener also consumes
        // the back key.
        params?.gravity = Gravity.BOTTOM
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
        window?.setDimAmount(0f)
        isCancelable = false
        dialog?.window?.decorView?.setOnKeyListener(BackKeyListener())
        ImmersionBar.with(this).transparentNavigationBar().fitsSystemWindows(false).init()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The URL lookup runs on IO, and the view is looked up again on Main. If the view is gone
        // by then, the safe call skips the load, because this coroutine is not cancelled with the
        // fragment.
        GlobalScope.launch(Dispatchers.IO) {
            val url = WkLoaderManager.getUrl("live_claw_mark_exchange_gifts_remind")

            withContext(Dispatchers.Main) {
                this@PetLiveClawMarkExchangeGiftsRemind.view?.findViewById<MagicBoxLayout>(R.id.mbl_guide)
                    ?.loadByUrl(url, hashMapOf(),
                        magicInfo) {}
            }
        }

    }


    /**
     * The fragment is tagged with its class's simple name. Any exception from showing, such as a
     * commit after the state was saved, is swallowed, so the caller gets no signal that the show
     * failed.
     */
    fun show(manager: FragmentManager) {
        try {
            super.show(manager, this.javaClass.simpleName)
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        // The layout is released before super.onDestroyView, while view can still be read.
        view?.findViewById<MagicBoxLayout>(R.id.mbl_guide)?.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    // Consumes the back key so the dialog cannot be closed with it
    private class BackKeyListener : View.OnKeyListener {
        /**
         * Returns true for both the down and the up event of the back key, which consumes it.
         * Every other key returns false and is handled normally.
         */
        override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    companion object {
        const val PET_LIVE_FIRST_EXCHANGE_GIFTS_REMIND = "PET_LIVE_FIRST_EXCHANGE_GIFTS_REMIND"
        /**
         * Returns the queued dialog, or null if nothing was enqueued. Null comes back when the
         * activity is null or invalid, when isNeet is null or false, or when either flag is set.
         * For example, with isNeet = true, the first flag false and the second flag true, the call
         * returns null and queues nothing.
         */
        fun showIfEligible(activity: AppCompatActivity?, isNeet: Boolean? = false): PetLiveClawMarkExchangeGiftsRemind? {
            if (null == activity) {
                return null
            }
            if (ActivityUtils.isActivityInvalid(activity)) {
                return null
            }
            if (isNeet == true) {
                val sharedPrefs = SharedPrefs.getInstance(activity.applicationContext)
                val isShowedGuide = sharedPrefs.getBooleanDefault(PET_LIVE_FIRST_EXCHANGE_GIFTS_REMIND)
                if (isShowedGuide) return null
                val isShowExchangeGuide = sharedPrefs.getBooleanDefault("PET_MINE_FIRST_EXCHANGE_CLAW_MARK_GIFTS_GUIDE")
                if (isShowExchangeGuide) return null
                val dialog = PetLiveClawMarkExchangeGiftsRemind()
                // The item queues with policy LINE_UP, level 6004 and SYNC mode. It holds only a
                // weak reference to the activity.
                val item = PetDialogItem().apply {
                    this.name = "直播间爪印兑换提醒弹框"
                    this.policy = PetDialogPolicy.LINE_UP
                    this.level = 6004
                    this.dialogObj = dialog
                    this.modeType = PetDialogModeType.SYNC
                    this.acty = WeakReference(activity)
                }
                // Unlike the item, the callback keeps a strong reference to the activity until the
                // queue drops it.
                item.dialogCallBack = ShowDialogCallBack(dialog, activity)
                PetDialogManager.enqueue(item)
                return dialog
            } else {
                return null
            }
        }

        private class ShowDialogCallBack(private val remind: PetLiveClawMarkExchangeGiftsRemind, private val activity: AppCompatActivity) : PetDialogCallBack {
            override fun showSuccess(item: PetDialogItem) {
                if (activity.supportFragmentManager.isStateSaved) return
                remind.show(activity.supportFragmentManager)
                // The shown-once flag is written only when the queue reports a successful show. If
                // the dialog fails or never gets its turn, it stays eligible for a later call. The
                // flag is not written when the fragment manager has already saved its state.
                SharedPrefs.getInstance(activity.applicationContext).putBoolean2(PET_LIVE_FIRST_EXCHANGE_GIFTS_REMIND, true)
            }

            override fun showFail(item: PetDialogItem) {}
            override fun dismissDialog(item: PetDialogItem?) {
                // Called when the manager decides to close this dialog.
                remind.dismiss()
            }
        }
    }

    /**
     * The config is built once per fragment instance and passed to loadByUrl. Every native call is
     * logged, but only an action equal to "goExchange" dismisses the dialog and routes. Navigation
     * is skipped when context is already null.
     */
    private val magicInfo = CubeConfig2.CubeConfigBuilder()
        .withCallNativeListener(object: IOnCubeCallNativeListener{
            override fun onCallNative(params: Map<String, Any?>) {
                Log.d("PrivateMsgSetting", "onCallNative $params")
                val action = params["action"]
                if(action == "goExchange") {
                    this@PetLiveClawMarkExchangeGiftsRemind.dismiss()
                    this@PetLiveClawMarkExchangeGiftsRemind.context?.let {
                        val url = "cynorex://cytavel.com/pet/me"
                        RouterBuilder.from(it).url(url).start()

                    }
                }

            }
        }).build()

}
