/*
 * Shows a one-time, full-screen, translucent guide dialog that draws highlighted rectangles over
 * caller-supplied screen areas and loads remote content into a MagicBoxLayout. The companion's
 * create() returns null if the activity is null or invalid, or if the SharedPrefs flag shows the
 * guide has already appeared. Otherwise it queues the guide with PetDialogManager. When the
 * manager calls ShowCallback.showSuccess, the fragment is shown and the flag is written, but only
 * if show did not throw. Tapping the overlay dismisses the guide, and the back key is consumed, so
 * that tap is the user's only way out.
 */
package com.hello.pet.ui.guide

import android.graphics.RectF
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
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.setDebouncedClickListener
import com.hello.pet.support.widget.BaseDialogFragment
import com.hello.pet.support.widget.HighlightOverlayView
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

/**
 * 直播间爪印兑换礼物首次引导
 */
class PetLiveFirstExchangeGiftsGuide(
    var mHashMap: HashMap<String, Any>? = null,
    private var mTargets: MutableList<RectF> = mutableListOf()
) : BaseDialogFragment() {
    /**
     * Set only by show() when FragmentManager throws; ShowCallback then skips writing the flag, so
     * the guide can be offered again later.
     */
    private var mShowFailed = false

    /**
     * Built once per instance and passed to every loadByUrl call so calls from the loaded content
     * reach NativeCallListener.
     */
    private val magicInfo = CubeConfig2.CubeConfigBuilder()
        .withCallNativeListener(NativeCallListener())
        .build()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The translucent fullscreen theme lets the overlay sit over the whole underlying screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // 设置对话框的布局
        val view = inflater.inflate(
            R.layout.pet_first_exchange_gifts_guide_dialog, container, false
        )
        // Stretches the window to full width and height; zero dim means the system adds no shade
        // of its own.
        dialog?.window?.let {
            it.attributes.apply {
                gravity = Gravity.BOTTOM // 设置底部对齐
                width = WindowManager.LayoutParams.MATCH_PARENT // 设置对话框宽度
                height = WindowManager.LayoutParams.MATCH_PARENT // 设置对话框高度
                // Assigning the edited attributes back to the window is what applies them.
                it.attributes = this
                it.setDimAmount(0.0f)
            }
        }
        // Blocks outside-touch dismissal; the back key is handled separately by BackKeyListener
        // below.
        isCancelable = false

        dialog?.window?.decorView?.setOnKeyListener(BackKeyListener())

        // Lets the layout extend under the system bars; the matching destroy happens in onDestroy.
        ImmersionBar.with(this).transparentNavigationBar().fitsSystemWindows(false).init()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<HighlightOverlayView>(R.id.claw_mark_high_light_view)?.let {
            // Clicks within 1000 ms of a previous one are ignored, so a double tap cannot dismiss
            // or track twice.
            it.setDebouncedClickListener(1000) {
                dismiss()
                PetUbt.trackClickHash(
                    PetClickEvent("miaowa_app_home_footprint_exchange_mask_cli", "miaowa_homepage"),
                    hashMapOf<String, String>()
                )
            }
        }

        // The URL lookup runs on IO and loading switches to Main; the view is looked up again
        // after the switch, and if it is gone by then, the ?. chain skips loading.
        GlobalScope.launch(Dispatchers.IO) {
            val url = WkLoaderManager.getUrl("live_claw_mark_exchange_gifts_guide")
            withContext(Dispatchers.Main) {
                this@PetLiveFirstExchangeGiftsGuide.view?.findViewById<MagicBoxLayout>(R.id.mbl_guide)?.loadByUrl(
                    url,
                    mHashMap,
                    magicInfo
                ) {
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Posting defers adding areas until the overlay has been laid out; this runs on every
        // resume, adding one rectangle per RectF in mTargets.
        view?.findViewById<HighlightOverlayView>(R.id.claw_mark_high_light_view)?.post {
            mTargets.forEach { target ->
                view?.findViewById<HighlightOverlayView>(R.id.claw_mark_high_light_view)?.addHighlightArea(
                    HighlightOverlayView.HighlightArea(
                        target,
                        HighlightOverlayView.Shape.RECTANGLE,
                        DensityUtils.dp2px(40f)
                    )
                )
            }
        }
    }

    /**
     * Exceptions from super.show are swallowed and recorded in mShowFailed instead of propagating
     * to the dialog manager.
     */
    fun show(manager: FragmentManager) {
        try {
            super.show(manager, this.javaClass.simpleName)
        } catch (e: Exception) {
            mShowFailed = true
        }
    }

    override fun onDestroyView() {
        try {
            // Released before super.onDestroyView, while the view can still be found.
            view?.findViewById<MagicBoxLayout>(R.id.mbl_guide)?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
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

    companion object {
        /**
         * Serves both as the SharedPrefs key for the shown-once flag and as its name.
         */
        const val PET_LIVE_FIRST_EXCHANGE_GIFTS_GUIDE =
            "PET_LIVE_FIRST_EXCHANGE_GIFTS_GUIDE"

        class ShowCallback(
            private val guide: PetLiveFirstExchangeGiftsGuide,
            private val activity: AppCompatActivity
        ) : PetDialogCallBack {
            /**
             * Invoked when the manager gives this item its turn; the flag is persisted only after
             * a show that did not throw.
             */
            override fun showSuccess(item: PetDialogItem) {
                guide.show(activity.supportFragmentManager)
                if (guide.mShowFailed) {
                    return
                }
                SharedPrefs.getInstance(activity.applicationContext).putBoolean2(
                    PET_LIVE_FIRST_EXCHANGE_GIFTS_GUIDE,
                    true
                )
            }

            override fun showFail(item: PetDialogItem) {
            }

            /**
             * Lets the manager close the guide it owns.
             */
            override fun dismissDialog(item: PetDialogItem?) {
                guide.dismiss()
            }
        }

        /**
         * Returns the queued guide, or null in any skip case; the default target list gives a
         * guide with no highlighted areas.
         */
        fun create(
            activity: AppCompatActivity?,
            mHashMap: HashMap<String, Any>?,
            target: MutableList<RectF> = mutableListOf()
        ): PetLiveFirstExchangeGiftsGuide? {
            if (activity == null) {
                return null
            }
            if (ActivityUtils.isActivityInvalid(activity)) {
                return null
            }
            // 是否Sp 弹过
            if ((SharedPrefs.getInstance(activity.applicationContext)
                    .getBooleanDefault(PET_LIVE_FIRST_EXCHANGE_GIFTS_GUIDE))
            ) {
                return null
            }

            val guide = PetLiveFirstExchangeGiftsGuide(mHashMap, target)

            val dialogItem = PetDialogItem().apply {
                name = "进入直播间爪印兑换礼物进度提醒弹框"
                // LINE_UP and SYNC modes with level 6001 decide how PetDialogManager orders this
                // item; the activity is held weakly so the queue does not keep it alive.
                policy = PetDialogPolicy.LINE_UP
                level = 6001
                dialogObj = guide
                modeType = PetDialogModeType.SYNC
                acty = WeakReference(activity)
                dialogCallBack = ShowCallback(guide, activity)
            }
            PetDialogManager.enqueue(dialogItem)

            return guide
        }
    }

    class NativeCallListener : IOnCubeCallNativeListener {
        /**
         * Logs every call; no action value currently triggers any behaviour.
         */
        override fun onCallNative(params: Map<String, Any?>) {
            Log.d(
                "PrivateMsgSetting",
                "onCallNative $params"
            )
            when (params["action"]) {
                else -> {

                }
            }
        }

    }

    class BackKeyListener : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Returning true for KEYCODE_BACK consumes both its down and up events so the dialog
            // stays open; other keys return false and pass through.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
