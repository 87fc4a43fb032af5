/*
 * Shows a full-screen, bottom-anchored dialog that cannot be cancelled and loads a MagicBoxLayout
 * from a URL. After the view is created, the URL is looked up on an IO coroutine, then loaded on
 * the main thread with mHashMap as data and magicInfo as config. magicInfo's callback turns
 * "goRecharge" into the stored listener call plus dismiss, and "goMarket" into a plain dismiss.
 * The layout is released in onDestroyView.
 */
package com.hello.pet.ui.guide

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.hello.pet.R
import com.hello.pet.support.widget.BaseDialogFragment
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.wkloaderlibrary.WkLoaderManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Passed unchanged to loadByUrl as the layout's data.
 */
class PetFeedMarketOnboardingGuide(
    var mHashMap: HashMap<String, Any> = HashMap()
) : BaseDialogFragment() {
    /**
     * Stays null until goRechargeListener is called, so an earlier "goRecharge" action only
     * dismisses.
     */
    private var mGoRechargeListener: (() -> Unit)? = null

    private val magicInfo = CubeConfig2.CubeConfigBuilder()
        .withCallNativeListener(object : IOnCubeCallNativeListener{
            override fun onCallNative(params: Map<String, Any?>) {
                Log.d("PrivateMsgSetting", "onCallNative $params")
                // A missing action does nothing, and any value other than the two strings falls to
                // the empty else branch.
                params["action"]?.let {
                    when (it) {
                        "goRecharge" -> {
                            mGoRechargeListener?.invoke()
                            dismiss()
                        }
                        "goMarket" -> {
                            dismiss()
                        }
                        else -> {
                        }
                    }
                }
            }
        })
        .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style applies when the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.pet_feed_market_onboarding_guide, container, false)
        dialog?.window?.let {
            it.attributes = it.attributes.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // A dim amount of 0 leaves the screen behind the dialog undimmed.
            it.setDimAmount(0f)
        }
        isCancelable = false
        // Consumes the back key at the window's decor view, on top of isCancelable being false.
        dialog?.window?.decorView?.setOnKeyListener(BackKeyListener())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is read again on Main; if it is gone by then, the safe call skips loading.
        GlobalScope.launch(Dispatchers.IO) {
            val styleUrl = WkLoaderManager.getUrl("feed_market_onboarding_guide")
            withContext(Dispatchers.Main) {
                this@PetFeedMarketOnboardingGuide.view?.findViewById<MagicBoxLayout>(R.id.mbl_market_guide)
                    ?.loadByUrl(styleUrl, mHashMap, magicInfo) {
                    }
            }
        }
    }

    fun show(manager: FragmentManager) {
        try {
            // Any exception from show is swallowed, so a failed show just leaves the dialog
            // hidden.
            super.show(manager, javaClass.simpleName)
        } catch (e: Exception) {
        }
    }

    fun goRechargeListener(listener: () -> Unit) {
        mGoRechargeListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release errors are printed instead of thrown, so teardown still finishes.
        try {
            this@PetFeedMarketOnboardingGuide.view?.findViewById<MagicBoxLayout>(R.id.mbl_market_guide)?.let {
                it.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
