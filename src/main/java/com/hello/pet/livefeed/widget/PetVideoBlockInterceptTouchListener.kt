/*
 * Wraps a GestureDetector in a touch listener so a view reports confirmed single taps and double
 * taps through OnViewClickListener. Every event goes to the detector first. A down event is also
 * passed to the view and claimed, so the rest of the gesture arrives here. onRelease drops the
 * listener and the detector, after which touches no longer reach the detector.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * des:blockTouch，拦截 touch 事件
 */
class PetVideoBlockInterceptTouchListener(mContext: Context) : View.OnTouchListener {
    private var mContext: Context = mContext

    interface OnViewClickListener {
        fun onSingleClick()
        fun onViewDoubleClick()
    }

    private var gestureDetector: GestureDetector? = null

    init {
        gestureDetector = GestureDetector(mContext, object : GestureDetector.SimpleOnGestureListener() {

            // Fires only after the double-tap window passes without a second tap, so a double tap
            // never also triggers onSingleClick.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                mOnViewClickListener?.onSingleClick()
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                mOnViewClickListener?.onViewDoubleClick()
                return true
            }
        })
    }

    fun getMContext(): Context {
        return mContext
    }

    fun setMContext(mContext: Context) {
        this.mContext = mContext
    }

    private var mOnViewClickListener: OnViewClickListener? = null

    fun setOnViewClickListener(onViewClickListener: OnViewClickListener) {
        mOnViewClickListener = onViewClickListener
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector?.onTouchEvent(event)
        // Claiming ACTION_DOWN keeps the following events coming to this listener; returning false
        // for them lets the view's own onTouchEvent handle them as well.
        if (event.action == MotionEvent.ACTION_DOWN) {
            v.onTouchEvent(event)
            return true
        }
        return false
    }

    fun onRelease() {
        mOnViewClickListener = null
        gestureDetector = null
    }
}
