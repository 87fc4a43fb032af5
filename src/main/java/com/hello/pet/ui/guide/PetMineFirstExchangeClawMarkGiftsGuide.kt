/*
 * Shows a one-time, full-screen guide dialog that highlights given screen rectangles and hosts
 * remotely loaded content offering an exchange action. createIfEligible checks the activity and a
 * stored flag, then hands the dialog to PetDialogManager, whose showSuccess callback does the
 * actual show and records the flag. Once shown, onViewCreated fetches a content URL off the main
 * thread and loads it into the MagicBoxLayout. Actions coming back from that content route or
 * dismiss through magicInfo, and onResume draws rounded highlight areas over each target
 * rectangle. Back presses and outside cancels are blocked, so the dialog closes only by dismiss().
 */
package com.hello.pet.ui.guide

import android.graphics.RectF
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.setDebouncedClickListener
import com.hello.pet.support.widget.BaseDialogFragment
import com.hello.pet.support.widget.HighlightOverlayView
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

/**
 * mTargets holds the rectangles to cut out of the overlay. An empty list leaves the overlay with
 * no highlighted areas.
 */
class PetMineFirstExchangeClawMarkGiftsGuide(
    private var mTargets: MutableList<RectF> = mutableListOf()
) : BaseDialogFragment() {

    companion object {
        /**
         * SharedPrefs key whose true value marks the guide as already shown. It is read by
         * createIfEligible and written in showSuccess.
         */
        const val PET_MINE_FIRST_EXCHANGE_CLAW_MARK_GIFTS_GUIDE = "PET_MINE_FIRST_EXCHANGE_CLAW_MARK_GIFTS_GUIDE"

        /**
         * Returns null without queueing anything when there is no activity, the activity is
         * invalid, or the flag is already set. Otherwise it returns a dialog that is only queued,
         * not yet visible. The manager decides when showSuccess runs.
         */
        fun createIfEligible(
            activity: AppCompatActivity?,
            targets: MutableList<RectF> = mutableListOf()
        ): PetMineFirstExchangeClawMarkGiftsGuide? {
            if (activity == null) return null
            if (ActivityUtils.isActivityInvalid(activity)) return null
            if (SharedPrefs.getInstance(activity.applicationContext).getBooleanDefault(
                    PET_MINE_FIRST_EXCHANGE_CLAW_MARK_GIFTS_GUIDE
                )
            ) {
                return null
            }
            val guideDialog = PetMineFirstExchangeClawMarkGiftsGuide(targets)

            // The manager receives the dialog and a weak activity reference. With LINE_UP and
            // SYNC, display waits for the queue rather than happening immediately.
            val petDialogItem = PetDialogItem().apply {
                name = "个人页引导开启push提醒弹框"
                policy = PetDialogPolicy.LINE_UP
                level = 4_000
                dialogObj = guideDialog
                modeType = PetDialogModeType.SYNC
                acty = WeakReference(activity)
                dialogCallBack = object : PetDialogCallBack {
                    override fun showSuccess(item: PetDialogItem) {
                        guideDialog.show(activity.supportFragmentManager)
                        // The flag is set right after a successful show, so the guide appears at most
                        // once per install once the manager has displayed it.
                        if (!guideDialog.showFailed) {
                            SharedPrefs.getInstance(activity.applicationContext)
                                .putBoolean2(PET_MINE_FIRST_EXCHANGE_CLAW_MARK_GIFTS_GUIDE, true)
                        }
                    }

                    override fun showFail(item: PetDialogItem) {
                    }

                    // Lets the manager close this dialog when it removes the item.
                    override fun dismissDialog(item: PetDialogItem?) {
                        guideDialog.dismiss()
                    }
                }
            }
            PetDialogManager.enqueue(petDialogItem)
            return guideDialog
        }
    }
    /**
     * Set only by show() when the fragment transaction throws. showSuccess reads it to avoid
     * storing the flag for a dialog that never appeared.
     */
    private var showFailed = false

    /**
     * Built once per dialog instance and passed to loadByUrl. Its listener is the only path by
     * which the loaded content can trigger native navigation or closing.
     */
    private val magicInfo = CubeConfig2.CubeConfigBuilder()
        .withCallNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any?>) {
                Log.d("PrivateMsgSetting", "onCallNative $params")
                // "goExchange" opens the route and then dismisses the dialog. "laterSpeak" only
                // dismisses. Any other action value, including a missing one, is ignored.
                when (params["action"]) {
                    "goExchange" -> {
                        val AND_SETTING = "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/user/claw-exchange/claw-exchange"
                        // requireContext() throws if the fragment is no longer attached when the
                        // callback fires.
                        RouterBuilder.from(requireContext()).url(AND_SETTING).start()
                        dismiss()
                    }
                    "laterSpeak" -> {
                        dismiss()
                    }
                }
            }

        })
        .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fullscreen translucent theme without title
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            R.layout.pet_mine_first_exchange_claw_mark_gifts_guide_dialog,
            container,
            false
        )

        // The window is set to fill the screen from the bottom with no dimming, so the overlay
        // view alone decides what is covered.
        val win = dialog?.window
        // Position dialog at bottom of screen
        win?.attributes?.apply {
            gravity = android.view.Gravity.BOTTOM
            width = android.view.WindowManager.LayoutParams.MATCH_PARENT
            height = android.view.WindowManager.LayoutParams.MATCH_PARENT
        }
        // Reassigning the attributes passes them back through Window.setAttributes, which applies
        // the changes made above.
        win?.attributes = win?.attributes

        // Don't dim the background
        win?.setDimAmount(0f)
        // Blocks cancel by outside touch. The key listener below covers the back key.
        isCancelable = false

        // Prevent back button from closing dialog
        dialog?.window?.decorView?.setOnKeyListener(BackKeyListener())

        ImmersionBar.with(this)
            .transparentNavigationBar()
            .fitsSystemWindows(false)
            .init()

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHighlightOverlay()

        // 全局的跑在公共线程池
        GlobalScope.launch(Dispatchers.IO) {
            val url = WkLoaderManager.getUrl("pet_mine_first_exchange_claw_mark_gifts_guide")
            // 显示跑在主线程中
            withContext(Dispatchers.Main)  {
                // The view is looked up again after the switch, so if the view was destroyed
                // meanwhile, the load is skipped through the null-safe call.
                this@PetMineFirstExchangeClawMarkGiftsGuide.view?.findViewById<MagicBoxLayout>(R.id.mbl_guide)?.loadByUrl(url, hashMapOf(), magicInfo) {}
            }
        }
    }

    private fun setupHighlightOverlay() {
        // Click on overlay to dismiss
        val claw_mark_high_light_view_mine = view?.findViewById<HighlightOverlayView>(R.id.claw_mark_high_light_view_mine)

        // Tapping anywhere on the overlay closes the guide, debounced against repeated taps.
        claw_mark_high_light_view_mine?.setDebouncedClickListener {
            dismiss()
        }

    }

    override fun onResume() {
        super.onResume()
        val claw_mark_high_light_view_mine = view?.findViewById<HighlightOverlayView>(R.id.claw_mark_high_light_view_mine)
        // Posting defers the work until the overlay has been attached and laid out. Each target
        // becomes a rectangle with 40dp corner radius converted to pixels.
        claw_mark_high_light_view_mine?.post {
            for (target in mTargets) {
                val mHighlightOverlay = view?.findViewById<HighlightOverlayView>(R.id.claw_mark_high_light_view_mine)
                mHighlightOverlay?.addHighlightArea(
                    HighlightOverlayView.HighlightArea(
                        rect = target,
                        shape = HighlightOverlayView.Shape.RECTANGLE,
                        radiusPx = DensityUtils.dp2px(40f)
                    )
                )
            }
        }

    }

    /**
     * Wraps DialogFragment.show with a fixed tag. A thrown exception, such as a commit after state
     * save, is swallowed and recorded in showFailed instead.
     */
    fun show(manager: FragmentManager) {
        try {
            super.show(manager, this.javaClass.simpleName)
        } catch (e: Exception) {
            showFailed = true
        }

    }

    override fun onDestroyView() {
        try {
            // The view is released before super.onDestroyView, because findViewById only works
            // while the view still exists.
            view?.findViewById<MagicBoxLayout>(R.id.mbl_guide)?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Tears down the bar settings applied in onCreateView. Failures are only logged.
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 只拦截back，其他全部放行
     */
    private class BackKeyListener : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Returns true for every back event, both down and up, so the dialog consumes it. All
            // other keys return false and pass through.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
