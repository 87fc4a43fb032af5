/*
 * A RecyclerView that caps its height and decides when a scrolling parent may intercept touches.
 * onScrollStateChanged records, when a drag starts, whether the list is already at its top or
 * bottom. onTouchEvent uses those flags on each DOWN or MOVE event to decide whether the parent
 * may take over the gesture.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

class NestedRecyclerView : RecyclerView {
    var isScrolledToTop: Boolean = false//滚动到顶部标识
    var isScrolledToBottom: Boolean = false//滚动到底部标识
    /**
     * 最大高度
     */
    private var mMaxHeight = 0

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * getLayoutDimension can return the negative match_parent or wrap_content constants.
     * onMeasure's positive check ignores them, so only a real size caps the height.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxNestRecyclerView)
        mMaxHeight = typedArray.getLayoutDimension(0, mMaxHeight)
        typedArray.recycle()
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // When either edge flag is set, both are cleared and the parent may intercept for this one
        // event. The next DOWN or MOVE disallows interception again unless a new drag start sets a
        // flag. A null event or any other action, such as UP or CANCEL, falls to the else branch.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                //RecyclerView滚动到了顶部或底部
                if (isScrolledToTop || isScrolledToBottom) {
                    //允许外部Nested风格的View拦截处理事件
                    isScrolledToTop = false
                    isScrolledToBottom = false
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }

            else ->
                //手指离开当前RecyclerView区域时，也允许外部区域拦截事件处理
                parent.requestDisallowInterceptTouchEvent(false)
        }

        return super.onTouchEvent(ev)
    }

    /**
     * 重写滑动的状态变化
     * @param state 当前滑动的状态
     */
    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)

        // The edge flags are set only here, when a drag starts, and are not updated while the list
        // keeps scrolling.
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            isScrolledToTop = !canScrollVertically(-1) //不能往上滑动，说明列表已经到顶
            isScrolledToBottom = !canScrollVertically(1) //不能往下滑动，说明列表已经到底
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // Caps the measured height at the max height attribute when it is set; it stays 0 when the
        // single-argument constructor is used, and then no cap applies.
        val measuredHeight = measuredHeight
        if (mMaxHeight > 0 && measuredHeight > mMaxHeight) {
            setMeasuredDimension(measuredWidth, mMaxHeight)
        }
    }
}
