package com.pet.circle.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * The post's text field: it scrolls its own text inside a scrolling page, and tells a listener when
 * the cursor or selection moves.
 */
class MTScrollEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    /** Told where the selection now starts and ends. */
    interface OnSelectionChangedListener {
        fun onSelectionChanged(selStart: Int, selEnd: Int)
    }

    private var selectionListener: OnSelectionChangedListener? = null

    fun setOnSelectionChangedListener(listener: OnSelectionChangedListener?) {
        selectionListener = listener
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        selectionListener?.onSelectionChanged(selStart, selEnd)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While the text can scroll, the page around it must not take the drag.
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            parent?.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP &&
                event.actionMasked != MotionEvent.ACTION_CANCEL)
        }
        return super.onTouchEvent(event)
    }
}
