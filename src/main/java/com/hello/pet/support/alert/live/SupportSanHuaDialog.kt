/*
 * Shows a full-screen overlay that plays a PAG effect loaded from the URL given to the
 * constructor, and closes itself when PagHelper reports state 0 or 2. The window is set up the
 * same way as the feed dialog: no dim, no focus and no touch, so the page below keeps all input.
 * The effect load starts in onCreateView before the window is configured, and from then on only
 * its callback changes the view's visibility or dismisses the dialog.
 */
package com.hello.pet.support.alert.live

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.utils.PagHelper
import org.libpag.PAGImageView

/**
 * 直播间最上层展示
 */
class SupportSanHuaDialog : DialogFragment {

    /**
     * Only the one-argument constructor sets this. An instance built with the no-argument
     * constructor has a null URL.
     */
    private var mEffectUrl: String? = null

    constructor()
    constructor(effectUrl: String) : this() {
        mEffectUrl = effectUrl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.support_san_hua_dialog, container, false)

        //飘花特效
        val petSanHuaView = contentView.findViewById<PAGImageView>(R.id.pet_san_hua_view)
        // State 1 shows the view, and states 0 and 2 hide it and dismiss the dialog. Any other
        // state leaves the view as it is.
        PagHelper.loadPagAnimation(mEffectUrl, petSanHuaView) { state: Int ->
            when (state) {
                1 -> {
                    petSanHuaView?.visibility = View.VISIBLE
                }
                0, 2 -> {
                    petSanHuaView?.visibility = View.GONE
                    try {
                        // Any exception thrown while dismissing is swallowed, so a callback that
                        // arrives late cannot crash the app.
                        dismissAllowingStateLoss()
                    } catch (e: Exception) {
                    }
                }
            }
        }


        val dialog = dialog
        val window = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.TOP
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ScreenUtils.getScreenHeight()
        window?.setDimAmount(0f)
        window?.attributes = layoutParams

        //不获取焦点、不拦截触摸事件
        window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // Touches pass through to the live page underneath.
        window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        //沉浸式
        ImmersionBar.with(this)
                .transparentNavigationBar()
                .fitsSystemWindows(true)
                .init()

        return contentView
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
