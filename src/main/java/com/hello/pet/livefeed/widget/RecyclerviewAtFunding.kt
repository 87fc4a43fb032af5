package com.hello.pet.livefeed.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * List that scrolls by touch only while [setScroll] allows it; otherwise it lays out all its rows
 * and lets touches pass to its items and parents.
 */
class RecyclerviewAtFunding @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var canScroll = true

    fun setScroll(scroll: Boolean) {
        canScroll = scroll
        isNestedScrollingEnabled = scroll
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean = canScroll && super.onInterceptTouchEvent(e)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent?): Boolean = canScroll && super.onTouchEvent(e)
}
