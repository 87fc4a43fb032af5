/*
 * Turns a raw touch sequence into a left or right swipe callback. A down event records the start
 * point, and move events mark the gesture as a slide once either axis passes touchSlop. The up
 * event reports a direction only for mostly horizontal travel.
 */
package com.hello.pet.support.catBubble

import android.content.Context
import android.view.MotionEvent

/**
 * 手势/滑动处理工具
 */
class SlideGestureHandler(private val context: Context) {
    enum class Direction { LEFT, RIGHT, UP, DOWN, NONE }

    private var startX = 0f
    private var startY = 0f

    // 标识是否已判定为滑动
    private var isSliding = false
    private var listener: ((Direction) -> Unit)? = null

    private val swipeDistance = 100
    // 最小移动距离（判定为滑动的临界值）
    private val touchSlop = 100

    fun setDirectionListener(listener: (Direction) -> Unit) {
        this.listener = listener
    }

    /**
     * 处理事件
     * @return true=消费事件（拦截后续处理），false=不消费（交给后续 View 处理）
     */
    fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录按下时的初始坐标
                startX = event.x
                startY = event.y
                // Reset so a slide from the previous gesture does not carry over; isSliding()
                // keeps reporting the last result until the next down.
                isSliding = false
            }

            MotionEvent.ACTION_MOVE -> {
                // 按住移动时，判断是否触发滑动
                val moveX = event.x - startX
                val moveY = event.y - startY
                // 任一方向移动距离超过最小阈值 → 判定为滑动
                if (Math.abs(moveX) > touchSlop || Math.abs(moveY) > touchSlop) {
                    isSliding = true
                }
            }

            MotionEvent.ACTION_UP -> {
                // 抬起时，结合初始坐标计算最终位移
                if (isSliding) {
                    val endX = event.x
                    val endY = event.y
                    val deltaX = endX - startX
                    val deltaY = endY - startY

                    // 只处理水平滑动
                    if (Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                        val direction = if (deltaX > 0) {
                            Direction.RIGHT // 右滑 → 向右拉
                        } else {
                            Direction.LEFT // 左滑 → 向左拉
                        }
                        listener?.invoke(direction)
                    }
                    return true // 消费 ACTION_UP
                }
            }
        }
        return false
    }

    /**
     * 获取是否正在滑动
     */
    fun isSliding(): Boolean = isSliding
}
