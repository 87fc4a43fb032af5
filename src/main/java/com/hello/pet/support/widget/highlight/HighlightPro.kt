/*
 * The with factories capture the activity and an optional root. The setters only store providers,
 * flags and callbacks. show asks the providers for the parameter, builds a MaskView from it and
 * adds that view to the root or the window's decor view. MaskView dims itself, clears the hole,
 * places the tips view and takes the back key. maskView is set from show until dismiss, which
 * removes the view and then calls onDismiss.
 */
package com.hello.pet.support.widget.highlight

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hello.pet.support.widget.highlight.parameter.Constraints
import com.hello.pet.support.widget.highlight.parameter.HighlightParameter
import com.hello.pet.support.widget.highlight.util.getDp
import com.hello.pet.support.widget.highlight.util.getRectOnScreen
import kotlin.experimental.ExperimentalTypeInference

/**
 * A guide over an activity: a dimmed mask with a hole around one view and a tips view placed
 * against it. Built with [with], shown with [show] and taken away with [dismiss].
 */
class HighlightPro private constructor(private val activity: Activity, private val root: ViewGroup? = null) {

    private var parameterProvider: (() -> HighlightParameter)? = null
    /**
     * When both providers are set, show uses this one and never calls parameterProvider.
     */
    private var tipProvider: (() -> com.hello.pet.support.widget.highlight.HighlightParameter)? = null
    /**
     * When this is false the hole is null, so MaskView's onLayout keeps the tips wherever
     * FrameLayout gravity put them.
     */
    private var highlight = true
    private var interceptBack = true
    private var onBackPressed: (() -> Unit)? = null
    private var maskClick: ((View) -> Unit)? = null
    /**
     * A mask tap closes the guide only when this is set; the default leaves the guide showing.
     */
    private var dismissOnMaskClick = false
    private var onDismiss: (() -> Unit)? = null
    private var maskView: MaskView? = null

    companion object {
        /**
         * The other factory walks the ContextWrapper chain to the first Activity; first() throws
         * when no Activity is found.
         */
        @JvmStatic
        fun with(activity: Activity) = HighlightPro(activity)

        /** A guide over [root] alone (a page's own frame) rather than the whole window. */
        @JvmStatic
        fun with(root: ViewGroup) = HighlightPro(
            generateSequence(root.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first(), root)
    }

    /** The parameter is asked for when the guide is shown, once the views are laid out. */
    @OptIn(ExperimentalTypeInference::class)
    @OverloadResolutionByLambdaReturnType
    fun setHighlightParameter(provider: () -> HighlightParameter) = apply { parameterProvider = provider }

    /** A tip placed by its own position and bottom margin, asked for when the guide is shown. */
    @OptIn(ExperimentalTypeInference::class)
    @OverloadResolutionByLambdaReturnType
    @JvmName("setTipParameter")
    fun setHighlightParameter(provider: () -> com.hello.pet.support.widget.highlight.HighlightParameter) = apply { tipProvider = provider }

    /** Whether the hole is cut; without it the whole screen is dimmed. */
    fun enableHighlight(enable: Boolean) = apply { highlight = enable }

    /** Whether the back key is kept from the activity while the guide shows. */
    fun interceptBackPressed(intercept: Boolean) = apply { interceptBack = intercept }

    /** Keeps the back key from the activity while the guide shows and tells [callback] of it. */
    fun interceptBackPressed(callback: () -> Unit) = apply {
        // Passing a callback also turns interception on, overriding an earlier
        // interceptBackPressed(false).
        interceptBack = true
        onBackPressed = callback
    }

    fun setOnMaskViewClickCallback(callback: (View) -> Unit, dismiss: Boolean = false) = apply {
        maskClick = callback
        dismissOnMaskClick = dismiss
    }

    fun setOnMaskViewClickCallback(callback: (View) -> Unit) = setOnMaskViewClickCallback(callback, false)

    fun setOnDismissCallback(callback: () -> Unit) = apply { onDismiss = callback }

    /**
     * Showing means the mask is attached to a parent, so a mask removed by other code counts as
     * not showing.
     */
    fun isShowing() = maskView?.parent != null

    fun show() {
        // A second show while the guide is up does nothing, and an activity that is finishing gets
        // no guide.
        if (isShowing() || activity.isFinishing) return
        val tip = tipProvider?.invoke()
        // A tip is wrapped into a built parameter as its tips view. With neither provider set,
        // show returns without a mask.
        val parameter = tip?.let { HighlightParameter.Builder().setTipsView(it.getView()).build() } ?: parameterProvider?.invoke() ?: return
        val decor = root ?: activity.window.decorView as ViewGroup
        // A view given directly wins over an id. The id is looked up in the activity, even when a
        // root was given.
        val target = parameter.highlightView
            ?: parameter.highlightViewId.takeIf { it != View.NO_ID }?.let { activity.findViewById<View>(it) }
        // The hole is the target's screen rect at this moment, so the target must already be laid
        // out, and later moves of the target are not followed.
        val view = MaskView(activity, target?.let { if (highlight) getRectOnScreen(it) else null }, parameter)
        view.setOnClickListener { v ->
            maskClick?.invoke(v)
            if (dismissOnMaskClick) dismiss()
        }
        tip?.let {
            // Only position 1 places the tip at the end side; any other value centres it
            // horizontally. getDp converts the bottom margin from dp.
            val side = if (it.getHighlightPosition() == com.hello.pet.support.widget.highlight.HighlightParameter.HORIZONTAL_POSITION_CENTER_VERTICAL_RIGHT) Gravity.END else Gravity.CENTER_HORIZONTAL
            // This replaces the WRAP_CONTENT params that MaskView's init gave the tips, so the
            // gravity and margin apply in FrameLayout's layout.
            parameter.tipsView?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, side or Gravity.BOTTOM)
                .apply { bottomMargin = getDp(it.getBottomMarginToShadeInDP()) }
        }
        maskView = view
        decor.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The mask needs focus to receive key events in dispatchKeyEvent, and
        // isFocusableInTouchMode lets it take focus.
        view.requestFocus()
    }

    fun dismiss() {
        // Calling dismiss with nothing shown does not call onDismiss.
        val view = maskView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        maskView = null
        onDismiss?.invoke()
    }

    @SuppressLint("ViewConstructor")
    private inner class MaskView(
        context: Context,
        private val hole: RectF?,
        private val parameter: HighlightParameter,
    ) : FrameLayout(context) {

        /**
         * An alpha of 153 of 255 makes a black that is 60% opaque.
         */
        private val maskPaint = Paint().apply { color = Color.argb(153, 0, 0, 0) }
        private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        init {
            setWillNotDraw(false)
            // The software layer makes the CLEAR paint erase pixels in this view's own layer,
            // which opens the hole through the dim.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
            isFocusableInTouchMode = true
            parameter.tipsView?.let { tips ->
                (tips.parent as? ViewGroup)?.removeView(tips)
                addView(tips, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            }
        }

        /**
         * This runs after FrameLayout's gravity placement and overrides it only when there is a
         * hole.
         */
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            val tips = parameter.tipsView ?: return
            val r = hole ?: return
            val own = getRectOnScreen(this)
            // The hole is converted from screen coordinates to the mask's own coordinates.
            val h = RectF(r.left - own.left, r.top - own.top, r.right - own.left, r.bottom - own.top)
            // By default the tips sit at the hole's left edge, just below it. Items are applied in
            // order, so a later item on the same axis wins.
            var x = h.left
            var y = h.bottom
            for (item in parameter.constraints.items) {
                when (item) {
                    Constraints.Item.TOP_TO_TOP -> y = h.top
                    Constraints.Item.TOP_TO_BOTTOM -> y = h.bottom
                    Constraints.Item.BOTTOM_TO_TOP -> y = h.top - tips.measuredHeight
                    // For example, with a hole of (100,200,300,260), tips 80 px wide and 40 px
                    // tall, END_TO_END gives x=220 and BOTTOM_TO_BOTTOM gives y=220.
                    Constraints.Item.BOTTOM_TO_BOTTOM -> y = h.bottom - tips.measuredHeight
                    Constraints.Item.START_TO_START -> x = h.left
                    Constraints.Item.START_TO_END -> x = h.right
                    Constraints.Item.END_TO_START -> x = h.left - tips.measuredWidth
                    Constraints.Item.END_TO_END -> x = h.right - tips.measuredWidth
                }
            }
            val offset = parameter.marginOffset
            // Start and top push right and down, while end and bottom pull back; start 10 with end
            // 4 moves the tips 6 px right.
            x += offset.start - offset.end
            y += offset.top - offset.bottom
            tips.layout(x.toInt(), y.toInt(), x.toInt() + tips.measuredWidth, y.toInt() + tips.measuredHeight)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
            val r = hole ?: return
            // The mask's screen position is read again on each draw, so the hole follows when the
            // mask moves.
            val own = getRectOnScreen(this)
            parameter.shape.draw(canvas, RectF(r.left - own.left, r.top - own.top, r.right - own.left, r.bottom - own.top), clearPaint)
        }

        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            if (event.keyCode == KeyEvent.KEYCODE_BACK && interceptBack) {
                // Both key-down and key-up are consumed, but the callback runs only on key-up,
                // once per press. With interception off, the back key goes on as usual.
                if (event.action == KeyEvent.ACTION_UP) onBackPressed?.invoke()
                return true
            }
            return super.dispatchKeyEvent(event)
        }
    }
}
