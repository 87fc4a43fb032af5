/*
 * Scales a view between two factors over a set duration and calls a callback when the animation
 * ends.
 */
package com.hello.pet.support.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.ScaleAnimation

object AnimationHelper {

  /**
   * 开始放大缩小动画
   * @param fromX Float
   * @param toX Float
   * @param fromY Float
   * @param toY Float
   * @param duration Long
   */
  fun startScaleAnimation(view: View?, fromX: Float, toX: Float, fromY: Float, toY: Float, duration: Long, interpolator: Interpolator? = null, alphaAnimationEnd: (() -> Unit)?) {
    // This four-argument constructor pivots at the view's top-left corner, so the view grows or
    // shrinks toward that corner.
    val scaleAnimation = ScaleAnimation(fromX, toX, fromY, toY)
    with(scaleAnimation) {
      setDuration(duration)
      setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
          alphaAnimationEnd?.invoke()
        }

        override fun onAnimationStart(animation: Animation?) {}
      })
      // When no interpolator is passed, the animation keeps its platform default.
      if (interpolator != null) {
        this.interpolator = interpolator
      }
    }
    // A null view starts nothing, so the end callback never runs.
    view?.startAnimation(scaleAnimation)
  }
}
