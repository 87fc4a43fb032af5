/*
 * Shows a full-screen guide dialog that highlights the given rectangles and hosts a remotely
 * loaded MagicBox page. The guide is skipped if either of two stored flags is already set.
 * showGuide runs the checks and queues the dialog in PetDialogManager. The fragment is shown, and
 * its flag stored, only when the manager calls showSuccess. After that, onViewCreated fetches the
 * page URL on an IO thread and loads it on the main thread, and onResume adds the highlight areas.
 * When the page sends a "showGuideDialog" native call, this guide opens PetClawMarkGuideDialog and
 * dismisses itself.
 */
package com.hello.pet.support.catBubble

import android.util.Log
import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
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

class PetClawMarkGuide(
    private var mTargets: MutableList<RectF> = mutableListOf(),
    private var mSource: Int? = null,
    private var mShowType: Int? = null
) : BaseDialogFragment() {

    companion object {
        /**
         * Set to true only after the guide has been shown. showGuide returns null while it is
         * true.
         */
        const val CLAW_MARK_GUIDE_KEY = "CLAW_MARK_GUIDE_KEY"

        /**
         * @param activity 当前页面activity
         * @param targets 需要高亮的区域list，RectF
         * @param source 展示来源，没有的话为空
         * @param showType 展示类型，没有的话为空
         */
        fun showGuide(
            activity: AppCompatActivity?,
            targets: MutableList<RectF> = mutableListOf(),
            source: Int? = null,
            showType: Int? = null
        ): PetClawMarkGuide? {
            if (activity == null) {
                return null
            }
            if (ActivityUtils.isActivityInvalid(activity)) {
                return null
            }
            // 本地存储存在，已展示过引导
            if (SharedPrefs.getInstance(activity.applicationContext).getBooleanDefault(CLAW_MARK_GUIDE_KEY)) {
                return null
            }
            // A true value under this second key also suppresses the guide.
            if (SharedPrefs.getInstance(activity.applicationContext).getBooleanDefault("ROTATION_CLAW_MARK")) {
                return null
            }
            // The guide is only created here. Whether and when it appears is decided by the
            // manager's queue.
            val guideDialog = PetClawMarkGuide(targets, source, showType)
            PetDialogManager.enqueue(
                PetDialogItem().apply {
                    name = "直播间爪印引导弹框"
                    policy = PetDialogPolicy.LINE_UP
                    level = 6002
                    dialogObj = guideDialog
                    modeType = PetDialogModeType.SYNC
                    // The manager receives only a weak reference to the activity.
                    acty = WeakReference(activity)
                    dialogCallBack = object: PetDialogCallBack {
                        override fun showSuccess(dialogItem: PetDialogItem) {
                            if (ActivityUtils.isActivityInvalid(activity)) {
                                return
                            }
                            // Showing a fragment after the state is saved throws. Returning here
                            // also leaves the flag unset, so a later showGuide call can try again.
                            if (activity.supportFragmentManager.isStateSaved) {
                                return
                            }
                            guideDialog.show(activity.supportFragmentManager)
                            // Written after show, so a skipped display does not mark the guide as
                            // seen.
                            SharedPrefs.getInstance(activity.applicationContext)
                                .putBoolean2(CLAW_MARK_GUIDE_KEY, true)
                        }

                        override fun showFail(dialogItem: PetDialogItem) {

                        }

                        // Lets the manager close the guide, for example when another queued dialog
                        // takes precedence.
                        override fun dismissDialog(dialogItem: PetDialogItem?) {
                            guideDialog.dismiss()
                        }
                    }
                }
            )
            // A non-null result means the dialog was queued, not that it is visible. Null means it
            // was skipped.
            return guideDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.pet_claw_mark_guide_dialog, container, false)
        dialog?.window?.attributes?.let {
            it.gravity = Gravity.BOTTOM
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Changes to the attributes object are applied to the window only when it is assigned
            // back.
            dialog?.window?.attributes = it // 必须重新设置一次
            // Zero dim keeps the page behind the dialog undarkened.
            dialog?.window?.setDimAmount(0f)
        }
        // Touch-outside dismissal is off, and the key listener below consumes BACK events by
        // returning true. The guide therefore closes only through dismiss().
        isCancelable = false
        // 拦截物理返回键
        dialog?.window?.decorView?.setOnKeyListener(View.OnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        })

        ImmersionBar.with(this)
            .transparentNavigationBar()
            .fitsSystemWindows(false)
            .init()

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The coroutine is not tied to the fragment lifecycle. If the view is gone by the time the
        // URL arrives, view is null and the load is skipped.
        GlobalScope.launch(Dispatchers.IO) {
            val loadUrl = WkLoaderManager.getUrl("pet_claw_mark_guide")
            withContext(Dispatchers.Main) {
                // source and showType reach the page as parameters and may be null when showGuide
                // got none.
                this@PetClawMarkGuide.view?.findViewById<MagicBoxLayout>(R.id.mbl_guide)?.loadByUrl(
                    loadUrl,
                    hashMapOf<String, Any?>(
                        "source" to mSource,
                        "showType" to mShowType,
                    ),
                    config = magicInfo,
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // post delays adding the areas until after layout, so the overlay has its size. Each
        // rectangle gets a rectangle shape and a 40dp value.
        view?.findViewById<HighlightOverlayView>(R.id.claw_mark_high_light_view)?.post {
            for (target in mTargets) {
                view?.findViewById<HighlightOverlayView>(R.id.claw_mark_high_light_view)
                    ?.addHighlightArea(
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
     * Exceptions from showing, such as a state-loss error, are swallowed, so a failed show ends
     * quietly.
     */
    fun show(fragmentManager: FragmentManager) {
        try {
            super.show(fragmentManager, this.javaClass.simpleName)
        } catch (ex: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Releases the ImmersionBar state set up in onCreateView.
            ImmersionBar.with(this).destroy()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroyView() {
        try {
            // Released before super.onDestroyView, while the layout can still be found in the
            // view.
            view?.findViewById<MagicBoxLayout>(R.id.mbl_guide)?.release()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        super.onDestroyView()
    }

    /**
     * Built during construction. Its listener reads mSource and dismisses this fragment when the
     * page calls back.
     */
    private val magicInfo = CubeConfig2.CubeConfigBuilder()
        .withCallNativeListener(object: IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any?>) {
                Log.d("PrivateMsgSetting", "onCallNative $params")
                // Only the "showGuideDialog" action is handled. Other actions are only logged.
                when (params["action"]) {
                    "showGuideDialog" -> {
                        // If the fragment is detached from its activity, the follow-up dialog is
                        // not shown, but the guide is still dismissed.
                        activity?.supportFragmentManager?.let { fragmentManager ->
                            PetClawMarkGuideDialog(mSource).show(fragmentManager)
                        }
                        dismiss()
                    }
                }
            }
        })
        .build()

}
