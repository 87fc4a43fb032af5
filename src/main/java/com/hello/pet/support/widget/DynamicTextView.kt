package com.hello.pet.support.widget

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Holds the movement method of texts whose topics and links are tapped.
 */
class DynamicTextView {

    /**
     * Runs the tapped span's click and leaves no selection behind; a tap outside any span goes
     * on to the text view itself.
     */
    class CustomLinkMovementMethod : LinkMovementMethod() {

        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val action = event.action
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return super.onTouchEvent(widget, buffer, event)
            }
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout ?: return false
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val spans = buffer.getSpans(offset, offset, ClickableSpan::class.java)
            if (spans.isEmpty()) {
                Selection.removeSelection(buffer)
                return false
            }
            if (action == MotionEvent.ACTION_UP) {
                spans[0].onClick(widget)
            }
            Selection.removeSelection(buffer)
            return true
        }

        companion object {
            private val instance = CustomLinkMovementMethod()

            @JvmStatic
            fun getInstance(): CustomLinkMovementMethod = instance
        }
    }
}
