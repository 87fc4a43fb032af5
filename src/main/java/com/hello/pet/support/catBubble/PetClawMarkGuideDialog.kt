/*
 * Shows a full-width, bottom-anchored dialog that back presses and outside taps cannot close, and
 * fills it with remote content loaded by URL. Creation applies a full-screen style, inflates the
 * layout and sets up the window and system bars. Once the view exists, the URL is fetched on an IO
 * thread and handed to the MagicBoxLayout on the main thread together with the source value. The
 * loaded content closes the dialog through the magicInfo callback, and teardown releases the
 * layout before the view goes away.
 */
package com.hello.pet.support.catBubble

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.wkloaderlibrary.WkLoaderManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * mSource is passed to the loaded content under the "source" key and may be null.
 */
class PetClawMarkGuideDialog(private var mSource: Int? = null) : DialogFragment() {

    /**
     * Built once per dialog instance; the content's native callback closes the dialog only when
     * params holds action equal to "dismiss", and any other call is only logged.
     */
    private val magicInfo = CubeConfig2.CubeConfigBuilder()
        .withCallNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any?>) {
                Log.d("PrivateMsgSetting", "onCallNative $params")

                if (params["action"] == "dismiss") {
                    dismiss()
                }
            }

        })
        .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.pet_claw_mark_guide_dialog_detail,
            container, false
        )

        dialog?.window?.apply {
            attributes = attributes?.apply {
                gravity = Gravity.BOTTOM
                // 需要设置一下宽度为全屏才能够全屏
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        // Non-cancelable blocks dismissal by back press or outside touch at the dialog level; the
        // key listener below also consumes back at the decor view.
        isCancelable = false

        dialog?.window?.decorView?.setOnKeyListener(BackKeyListener())

        ImmersionBar.with(this)
            .transparentNavigationBar()
            .fitsSystemWindows(true)
            .init()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The URL lookup runs off the main thread; if the view has been destroyed by the time it
        // returns, the safe calls skip loading.
        GlobalScope.launch(Dispatchers.IO) {
            val url = WkLoaderManager.getUrl("pet_claw_mark_introduce")

            withContext(Dispatchers.Main) {
                this@PetClawMarkGuideDialog.view?.findViewById<MagicBoxLayout>(R.id.mbl_guide_detail)?.let {
                    it.loadByUrl(url, hashMapOf<String, Any?>().apply {
                        put("source", mSource)
                    }, magicInfo) { }
                }
            }
        }
    }

    fun show(manager: FragmentManager) {
        super.show(manager, this.javaClass.javaClass.kotlin.simpleName)
    }

    override fun onDestroyView() {
        // The view is still attached here, so the magic box layout can be released.
        try {
            view?.findViewById<MagicBoxLayout>(R.id.mbl_guide_detail)?.release()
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
}
