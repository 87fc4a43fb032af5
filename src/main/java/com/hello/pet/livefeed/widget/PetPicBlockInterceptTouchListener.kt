package com.hello.pet.livefeed.widget

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import kotlin.math.abs

/**
 * Touches on a picture block's pictures: reports a tap, a double tap, and the start of a
 * horizontal slide (once per gesture); the list still gets every event, so it keeps paging.
 */
class PetPicBlockInterceptTouchListener(fragment: Fragment) : View.OnTouchListener {

    interface OnViewClickListener {
        fun onViewClick()
        fun onViewDoubleClick()
        fun onHorizontalSlide()
    }

    private var mOnViewClickListener: OnViewClickListener? = null
    private var slideReported = false

    private val gestureDetector = GestureDetector(fragment.requireContext(), object : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent): Boolean {
            slideReported = false
            return true
        }

        // Fires only once the double-tap timeout passed, so a double tap is not also a tap.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            mOnViewClickListener?.onViewClick()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            mOnViewClickListener?.onViewDoubleClick()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!slideReported && abs(distanceX) > abs(distanceY)) {
                slideReported = true
                mOnViewClickListener?.onHorizontalSlide()
            }
            return false
        }
    })

    fun setOnViewClickListener(onViewClickListener: OnViewClickListener) {
        mOnViewClickListener = onViewClickListener
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return false
    }
}
