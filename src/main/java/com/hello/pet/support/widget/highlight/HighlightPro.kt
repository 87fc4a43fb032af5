package com.hello.pet.support.widget.highlight

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hello.pet.support.widget.highlight.parameter.Constraints
import com.hello.pet.support.widget.highlight.parameter.HighlightParameter
import com.hello.pet.support.widget.highlight.util.getRectOnScreen

/**
 * A guide over a screen: a mask over the whole window with a tip beside the view it points at.
 * Tapping the mask runs its callback (and may close the guide).
 */
class HighlightPro private constructor(private val root: ViewGroup) {

    private var parameter: (() -> HighlightParameter)? = null
    private var highlight = true
    private var interceptBack = true
    private var maskClick: (() -> Unit)? = null
    private var dismissOnMaskClick = false
    private var onDismiss: (() -> Unit)? = null
    private var mask: FrameLayout? = null

    fun setHighlightParameter(parameter: () -> HighlightParameter) = apply { this.parameter = parameter }

    /** Whether the mask dims the screen around the view. */
    fun enableHighlight(enable: Boolean) = apply { highlight = enable }

    /** Whether back closes the guide (it is told to the mask). */
    fun interceptBackPressed(intercept: Boolean) = apply { interceptBack = intercept }

    fun setOnMaskViewClickCallback(callback: () -> Unit, dismiss: Boolean = false) = apply {
        maskClick = callback
        dismissOnMaskClick = dismiss
    }

    fun setOnDismissCallback(callback: () -> Unit) = apply { onDismiss = callback }

    fun show() {
        val param = parameter?.invoke() ?: return
        val target = param.highlightView ?: root.findViewById(param.highlightViewId) ?: return
        val tips = param.tipsView ?: return
        val layer = FrameLayout(root.context)
        layer.setBackgroundColor(if (highlight) Color.parseColor("#99000000") else Color.TRANSPARENT)
        layer.isFocusable = interceptBack
        layer.setOnClickListener {
            maskClick?.invoke()
            if (dismissOnMaskClick) dismiss()
        }
        (tips.parent as? ViewGroup)?.removeView(tips)
        layer.addView(tips, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(layer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mask = layer
        tips.post { place(tips, target, layer, param) }
    }

    private fun place(tips: View, target: View, layer: View, param: HighlightParameter) {
        val rect = getRectOnScreen(target)
        val origin = IntArray(2)
        layer.getLocationOnScreen(origin)
        rect.offset(-origin[0].toFloat(), -origin[1].toFloat())
        var x = rect.left
        var y = rect.bottom
        param.constraints.rules.forEach {
            when (it) {
                Constraints.Rule.StartToStart -> x = rect.left
                Constraints.Rule.StartToEnd -> x = rect.right
                Constraints.Rule.EndToEnd -> x = rect.right - tips.width
                Constraints.Rule.EndToStart -> x = rect.left - tips.width
                Constraints.Rule.TopToTop -> y = rect.top
                Constraints.Rule.TopToBottom -> y = rect.bottom
                Constraints.Rule.BottomToBottom -> y = rect.bottom - tips.height
                Constraints.Rule.BottomToTop -> y = rect.top - tips.height
            }
        }
        val offset = param.marginOffset
        tips.x = x + offset.start - offset.end
        tips.y = y + offset.top - offset.bottom
    }

    fun dismiss() {
        val layer = mask ?: return
        mask = null
        root.removeView(layer)
        onDismiss?.invoke()
    }

    companion object {
        /** A guide over the activity's window. */
        fun with(activity: Activity) = HighlightPro(activity.window.decorView as ViewGroup)

        /** A guide over a view's own area. */
        fun with(view: ViewGroup) = HighlightPro(view)
    }
}
