/*
 * Scan-screen overlay view that inflates its own layout and switches its controls on and off: the
 * light button, the input-code button, a top-right slot for a caller's view, and either a close
 * icon or a cancel label. Every click is passed to viewClickCallback. The callback is read only
 * when a click happens, so it can be set after the listeners are attached, and a null callback
 * makes clicks do nothing. init starts in the single-scan close style, and tapping cancel in the
 * multi-scan style switches back to it.
 */
package com.cytavel.platform.scan.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.support.ui.view.ViewAnimUtil

/**
 * 扫码布局样式
 */
class ScanCoverView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attr, defStyleAttr) {

    var viewClickCallback: ViewClickCallBack? = null

    init {
        inflate(context, R.layout.scan_cover_view, this)
        showCloseStyle(false)
    }

    /**
     * 是否显示输入编号 and 打开照明灯按钮
     */
    fun showInputCodeAndOpenLight(show: Boolean) {
        showLightButton(show)
        showInputCode(show)
    }

    private fun showLightButton(show: Boolean) {
        val lightLayout = findViewById<LinearLayout>(R.id.openLightLL)
        if (show) {
            lightLayout.visibility = View.VISIBLE
            // A listener is attached only when the row is shown; hiding sets GONE and leaves any
            // earlier listener in place, since a gone view gets no taps.
            lightLayout.setOnClickListener { viewClickCallback?.onClickLight() }
        } else {
            lightLayout.visibility = View.GONE
        }
    }

    /**
     * 是否显示输入编号
     */
    fun showInputCode(show: Boolean) {
        val codeLayout = findViewById<LinearLayout>(R.id.inputCodeLL)
        if (show) {
            codeLayout.visibility = View.VISIBLE
            codeLayout.setOnClickListener { viewClickCallback?.onClickInputCode() }
        } else {
            codeLayout.visibility = View.GONE
        }
    }

    /**
     * Forces the light row visible but attaches no listener, so taps reach onClickLight only if
     * showLightButton(true) ran before. on = true sets the lit icon and background and the
     * close-light label; false restores the regular icon and the open-light label.
     */
    fun showLightStyle(on: Boolean) {
        if (findViewById<LinearLayout>(R.id.openLightLL).visibility != View.VISIBLE) {
            findViewById<LinearLayout>(R.id.openLightLL).visibility = View.VISIBLE
        }
        if (on) {
            findViewById<ImageView>(R.id.openLightIv)
                .setBackgroundResource(R.drawable.scan_shape_circle_button_ccffffff_bg)
            findViewById<ImageView>(R.id.openLightIv).setImageResource(R.drawable.scan_light_on)
            findViewById<TextView>(R.id.openLightTv)
                .text = ViewAnimUtil.getString(this, R.string.scan_close_light)
        } else {
            findViewById<ImageView>(R.id.openLightIv)
                .setBackgroundResource(R.drawable.scan_shape_circle_button_bg)
            findViewById<ImageView>(R.id.openLightIv)
                .setImageResource(R.drawable.scan_light_regular)
            findViewById<TextView>(R.id.openLightTv)
                .text = ViewAnimUtil.getString(this, R.string.scan_open_light)
        }
    }

    /**
     * 显示右上角自定义View
     */
    fun showTopRightView(view: View?) {
        // A null view leaves the slot's current content untouched.
        if (view == null) {
            return
        }

        findViewById<FrameLayout>(R.id.topRightView).run {
            // Any earlier child is removed first, so the slot holds at most the latest view,
            // stretched to fill it.
            removeAllViews()
            addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * 获取topRightViewRoot
     */
    fun getTopRightRoot(): FrameLayout {
        // Returns the same container that showTopRightView fills, so callers can change its
        // content directly.
        return findViewById<FrameLayout>(R.id.topRightView)
    }

    /**
     * 设置关闭样式
     * @param multiCode 是否多扫码
     */
    fun showCloseStyle(multiCode: Boolean) {
        // INVISIBLE rather than GONE keeps the hidden control's space in the layout while the
        // other one is shown.
        if (multiCode) {
            findViewById<ImageView>(R.id.closeIv).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.cancelTv).run {
                visibility = View.VISIBLE
                setOnClickListener {
                    // The single-scan style is restored before onClickCancel runs, so the callback
                    // already sees the close icon back.
                    showCloseStyle(false)
                    viewClickCallback?.onClickCancel()
                }
            }
        } else {
            findViewById<ImageView>(R.id.closeIv).run {
                visibility = View.VISIBLE
                setOnClickListener { viewClickCallback?.onClickClose() }
            }
            findViewById<TextView>(R.id.cancelTv).visibility = View.INVISIBLE
        }
    }

    /**
     * Each method is called from exactly one control's click listener in this view.
     */
    interface ViewClickCallBack {
        fun onClickCancel()
        fun onClickClose()
        fun onClickInputCode()
        fun onClickLight()
    }
}
