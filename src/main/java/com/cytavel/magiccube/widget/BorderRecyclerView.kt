package com.cytavel.magiccube.widget

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The view of a DSL list; with custom touch handling on, the list keeps its drags from the
 * scrolling parents around it.
 */
class BorderRecyclerView(context: Context) : RecyclerView(context) {

    private var enableCustomTouchEvent = false

    fun setEnableCustomTouchEvent(enable: Boolean) {
        enableCustomTouchEvent = enable
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (enableCustomTouchEvent) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> parent?.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
