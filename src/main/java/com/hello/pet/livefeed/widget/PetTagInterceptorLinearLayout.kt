package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Holds the recommend feed and its placeholders. While the tag head is open it takes every touch,
 * so the feed can't scroll, and a tap on it goes to the custom click listener (which closes the tags).
 */
class PetTagInterceptorLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var interceptor = false
    private var customOnClickListener: OnClickListener? = null

    fun setInterceptor(intercept: Boolean) {
        interceptor = intercept
    }

    fun setCustomOnClickListener(listener: OnClickListener?) {
        customOnClickListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return interceptor || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!interceptor) {
            return super.onTouchEvent(event)
        }
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            customOnClickListener?.onClick(this)
        }
        return true
    }
}
