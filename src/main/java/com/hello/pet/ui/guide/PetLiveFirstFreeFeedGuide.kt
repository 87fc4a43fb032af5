/*
 * A full-screen, transparent dialog that loads a remote layout from a DSL key into a
 * MagicBoxLayout and adds highlight areas on an overlay view. The companion's create refuses a
 * missing or finishing activity, and show attaches the dialog under its class name. The view setup
 * fills the window and turns off cancel. onViewCreated turns the key into a URL and loads it with
 * the params map and magicInfo, whose native-call callback feeds magicInfoListener and can dismiss
 * the dialog. The view teardown releases the layout, and onDestroy tears down ImmersionBar.
 */
package com.hello.pet.ui.guide

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.widget.BaseDialogFragment
import com.hello.pet.support.widget.HighlightOverlayView
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.wkloaderlibrary.WkLoaderManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetLiveFirstFreeFeedGuide(private var mDslKey: String? = null, private var mHashMap: HashMap<String, Any>? = null, private val mTargets: List<HighlightOverlayView.HighlightArea> = arrayListOf()) : BaseDialogFragment(){

    companion object {
        const val PET_LIVE_FIRST_EXCHANGE_GIFTS_GUIDE = "PET_LIVE_FIRST_EXCHANGE_GIFTS_GUIDE"


        /**
         * Returns null when the activity is null or finishing, so callers must null-check before
         * calling show.
         */
        fun create(activity: AppCompatActivity?, dslKey: String?, hashMap: HashMap<String, Any>?, targets: List<HighlightOverlayView.HighlightArea> = arrayListOf()): PetLiveFirstFreeFeedGuide? {
            if (activity == null) {
                return null
            }
            if (ActivityUtils.isFinishing(activity)) {
                return null
            }

            return PetLiveFirstFreeFeedGuide(dslKey, hashMap, targets)
        }
    }

    private var magicInfoListener: ((Map<String, Any?>) -> Unit)? = null

    /**
     * The listener is read on each native call, so one set after construction still receives
     * calls. It sees every map before an "action" of "dismiss" closes the dialog.
     */
    val magicInfo: CubeConfig2 = CubeConfig2.CubeConfigBuilder()
            .withCallNativeListener {
                magicInfoListener?.invoke(it)
                if (it["action"] == "dismiss"){
                    dismiss()
                }
            }
            .build()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A translucent, no-title, full-screen theme lets the window below show through.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.pet_live_first_free_feed_guide_dialog, container, false)
        //调整宽高
        val layoutParams = dialog?.window?.attributes
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = layoutParams
        // A dim amount of 0 adds no darkening behind the window.
        dialog?.window?.setDimAmount(0f)
        //禁掉返回键和外部点击时间
        isCancelable = false
        dialog?.window?.decorView?.setOnKeyListener(BackKeyListener())

        ImmersionBar.with(this)
                .transparentNavigationBar()
                .fitsSystemWindows(false).init()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Nothing loads when the key is null or empty; the `?: ""` below only satisfies the String
        // type.
        if (!TextUtils.isEmpty(mDslKey)){
            GlobalScope.launch (Dispatchers.Main) {
                val dslUrl = WkLoaderManager.getUrl(mDslKey ?: "")
              withContext (Dispatchers.Main) {
                    // The view is fetched again here rather than captured, so if the fragment's
                    // view is gone by now the null-safe chain skips the load.
                    this@PetLiveFirstFreeFeedGuide.view?.findViewById<MagicBoxLayout>(R.id.mbl_guide)?.loadByUrl(dslUrl, mHashMap, magicInfo) {
                    }
                }
            }
        }

    }

    override fun onResume() {

        super.onResume()
        onShowListener?.invoke()

        // post runs the loop later on the overlay's message queue instead of during onResume
        // itself.
        view?.findViewById<HighlightOverlayView>(R.id.claw_mark_high_light_view)?.post{
            for (target in mTargets){
                view?.findViewById<HighlightOverlayView>(R.id.claw_mark_high_light_view)?.addHighlightArea(target)
            }
        }
    }

    fun show(manager: FragmentManager) {
        try {
            // The tag is the class's simple name, so every instance shares one tag.
            val tag = this.javaClass.simpleName
            // Any exception from showing is swallowed, so the dialog can fail to appear with no
            // sign to the caller.
            super.show(manager, tag)
        } catch (e: Exception) {
            // ignore
        }
    }

    private var onShowListener: (() -> Unit)? = null

    /** Told when the guide comes on screen. */
    fun setOnShowListener(listener: () -> Unit) {
        onShowListener = listener
    }

    fun magicInfoListener(listener: (Map<String, Any?>)->Unit) {
        this.magicInfoListener = listener
    }

    override fun onDestroyView() {
        try {
            // Released before super.onDestroyView, while the fragment's view can still be found.
            view?.findViewById<MagicBoxLayout>(R.id.mbl_guide)?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Pairs with the ImmersionBar init in onCreateView; a failure here is only printed.
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
