/*
 * Shows a dialog fixed near the bottom of the screen with a loading animation, a tips line and a
 * cancel button, and reports how it was closed through disCallBack. onCreate sets the layout and
 * adjusts the window, then initViews finds the views, wires the cancel click and starts the
 * animation. The views are null until onCreate has run, so setTips does nothing before the dialog
 * is first shown. A cancel click and the back key both dismiss the dialog, then pass CANCEL_ACTION
 * (1) or BACK_ACTION (2) to the callback.
 */
package com.cytavel.popup.dialog.template

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.cytavel.pet.AniHolder
import com.cytavel.pet.LocalAssetConfig
import com.cytavel.pet.model.AniCommandBuilder

class BottomTipsDialog(val ct: Context, val disCallBack:(Int) -> Unit): Dialog(ct, R.style.BottomTipsDialog), View.OnClickListener {

    companion object {
        /**
         * Result codes for disCallBack, readable outside only through the getters below.
         */
        private val CANCEL_ACTION = 1
        private val BACK_ACTION = 2

        fun getCancelAction(): Int {
            return CANCEL_ACTION
        }

        fun getBackAction(): Int {
            return BACK_ACTION
        }
    }

    private lateinit var rootView: ConstraintLayout
    private var iconView: FrameLayout? = null
    private var tipsView: TextView? = null
    private var cancelView: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 1) 使用已定义好的布局
        setContentView(R.layout.dialog_bottom_tips)

        // 2) Dialog 层做一次兜底配置：整屏宽、底部
        setCanceledOnTouchOutside(false)
        window?.run {
            val lp = attributes
            lp.gravity = Gravity.BOTTOM
            // With BOTTOM gravity, y lifts the dialog above the bottom edge; at density 3.0 this
            // is 300 px.
            lp.y = dpToPx(ct, 100f).toInt()
            attributes = lp
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // NOT_TOUCH_MODAL passes touches outside the window to the windows behind it.
            // WATCH_OUTSIDE_TOUCH still reports them as outside events, so the dialog stays open
            // while the screen underneath remains usable.
            setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        }
        rootView = findViewById<ConstraintLayout>(R.id.dialog_root)
        initViews()
    }

    fun setTips(text: String) {
        tipsView?.text = text
    }

    private fun initViews() {
        iconView = rootView.findViewById<FrameLayout>(R.id.iv_icon)
        tipsView =  rootView.findViewById<TextView>(R.id.tv_tips)
        cancelView = rootView.findViewById<TextView>(R.id.tv_cancel)?.apply { setOnClickListener(this@BottomTipsDialog) }
        // Throws if the layout has no iv_icon view.
        playAnimation(iconView!!)
    }


    private fun playAnimation(view: FrameLayout) {
        val aniCommand = AniCommandBuilder()
                .uri(LocalAssetConfig.loadingFileName)
                .viewContainer(view)
                .build(ct as Activity)
        AniHolder(aniCommand).state
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_cancel -> {
                // Dismisses first, so the callback runs with the dialog already closed.
                dismiss()
                disCallBack.invoke(CANCEL_ACTION)
            }
        }
    }

    private fun dpToPx(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                dismiss()
                disCallBack.invoke(BACK_ACTION)
            }
        }
        // The back key is still handed to the default Dialog handling after the callback.
        return super.onKeyDown(keyCode, event)
    }


}
