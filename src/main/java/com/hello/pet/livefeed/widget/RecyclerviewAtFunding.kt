package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A list whose own scrolling can be switched off ([setScroll]), so that it lays out inside a
 * scrolling parent and leaves the drags to it.
 */
class RecyclerviewAtFunding @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var canScroll = true

    fun setScroll(scroll: Boolean) {
        canScroll = scroll
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean = canScroll && super.onInterceptTouchEvent(e)

    override fun onTouchEvent(e: MotionEvent?): Boolean = canScroll && super.onTouchEvent(e)
}
