package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * A window the user can drag over its parent (the live room's small window). It stays within the
 * parent less the final offsets (dp) of each side; with sides on, a release moves it to the
 * nearer left or right edge.
 */
class FloatLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var dragEnabled = false
    private var sideEnabled = false
    private var leftOffset = 0
    private var topOffset = 0
    private var rightOffset = 0
    private var bottomOffset = 0
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var originX = -1
    private var originY = -1
    private var needChangeLayout = false

    companion object {
        /** Whether the page under the window may scroll to the next block; off while a drag runs. */
        var scrollFragmentAllowed = true

        @JvmStatic
        fun setAllowScrollFragment(allow: Boolean) {
            scrollFragmentAllowed = allow
        }
    }

    /** Puts the window at (x, y) in its parent (px) on the next layout. */
    fun initOriginStatus(x: Int, y: Int) {
        originX = x
        originY = y
        setNeedChangeLayout()
    }

    /** Moves the window back to its origin on the next layout. */
    fun setNeedChangeLayout() {
        needChangeLayout = true
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (needChangeLayout && originX >= 0) {
            needChangeLayout = false
            translationX = (originX - l).toFloat()
            translationY = (originY - t).toFloat()
        }
    }

    fun enableDrag(enable: Boolean) {
        dragEnabled = enable
    }

    fun enableSide(enable: Boolean) {
        sideEnabled = enable
    }

    /** The final offsets of all four sides, in dp. */
    fun setFinalDragOffsets(left: Int, top: Int, right: Int, bottom: Int) {
        leftOffset = left
        topOffset = top
        rightOffset = right
        bottomOffset = bottom
    }

    fun setLeftFinalOffset(offset: Int) {
        leftOffset = offset
    }

    fun setRightFinalOffset(offset: Int) {
        rightOffset = offset
    }

    fun setTopFinalOffset(offset: Int) {
        topOffset = offset
    }

    fun setBottomFinalOffset(offset: Int) {
        bottomOffset = offset
    }

    private fun dp(value: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!dragEnabled) return super.onInterceptTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (Math.abs(ev.rawX - downX) > touchSlop || Math.abs(ev.rawY - downY) > touchSlop) {
                    dragging = true
                    scrollFragmentAllowed = false
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragEnabled) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                moveBy(event.rawX - downX, event.rawY - downY)
                downX = event.rawX
                downY = event.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                scrollFragmentAllowed = true
                if (sideEnabled) stickToSide()
            }
        }
        return true
    }

    private fun moveBy(dx: Float, dy: Float) {
        val parentView = parent as? View ?: return
        val minX = dp(leftOffset) - left
        val maxX = parentView.width - dp(rightOffset) - right
        val minY = dp(topOffset) - top
        val maxY = parentView.height - dp(bottomOffset) - bottom
        translationX = (translationX + dx).coerceIn(minOf(minX, maxX), maxOf(minX, maxX))
        translationY = (translationY + dy).coerceIn(minOf(minY, maxY), maxOf(minY, maxY))
    }

    private fun stickToSide() {
        val parentView = parent as? View ?: return
        val centerX = left + translationX + width / 2f
        val target = if (centerX < parentView.width / 2f) dp(leftOffset) - left else parentView.width - dp(rightOffset) - right
        animate().translationX(target).setDuration(200).start()
    }
}
