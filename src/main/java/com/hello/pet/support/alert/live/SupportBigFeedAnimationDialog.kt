/*
 * Shows a transparent, full-screen overlay that cannot be touched, in which a feed icon flies
 * along a curve toward a point the caller gives, shrinking and fading as it goes, and then the
 * overlay dismisses itself. The caller sets the end point, the feed action and the freeze flag
 * through the setters and then calls show. The setters only fill fields, and animationView reads
 * them once, when the view is created. onCreateView sets up the window, onViewCreated starts
 * animationView, and the end listener on the path animator closes the dialog.
 */
package com.hello.pet.support.alert.live

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Path
import android.graphics.PointF
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.utils.ScreenUtils
import kotlinx.android.synthetic.main.support_big_feed_animation_dialog.view.*

class SupportBigFeedAnimationDialog : DialogFragment() {

    // This is the target of the flight in pixels. It stays 0, the top-left corner, unless
    // setEndXYPoint supplies a value.
    private var mEndX: Float = 0f
    private var mEndY: Float = 0f
    // This is compared against two fixed action strings in animationView, but only when
    // mSupportFreeze is 1.
    private var mFeedAction: String? = null
    private var mSupportFreeze: Int? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, or the style does not take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragFullScreenNoAnimation)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.support_big_feed_animation_dialog, container, false)
        val dialog = dialog
        val window = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.TOP
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = com.blankj.utilcode.util.ScreenUtils.getScreenHeight()
        // A dim amount of zero leaves the page behind fully visible.
        window?.setDimAmount(0f)
        window?.attributes = layoutParams
        //不获取焦点、不拦截触摸事件
        window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // With FLAG_NOT_FOCUSABLE, this lets taps and key input pass to the window beneath, so the
        // overlay never blocks the page.
        window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        //沉浸式
        ImmersionBar.with(this)
                .transparentNavigationBar()
                .fitsSystemWindows(true)
                .init()
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        // The animation starts only once the view exists, because animationView reaches the icon
        // through the fragment's view.
        animationView(context)
    }


    private fun animationView(context: Context) {
        // Start points are fractions of the screen size. On a 1080x1920 screen the default start
        // is about (333.8, 1379.7).
        val screenWidth = ScreenUtils.getScreenWidth(context)
        val screenHeight = ScreenUtils.getScreenHeight(context)
        //起点
        val startX: Float
        val startY: Float
        // Unless mSupportFreeze is exactly 1, the feed icon always starts from the same point
        // whatever the action. When it is 1, the action picks the start point and icon, and any
        // other action dismisses the dialog before an animation is built.
        if (mSupportFreeze == null || mSupportFreeze != 1) {
            startX = screenWidth * 0.3090278f
            startY = screenHeight * 0.71858466f
            view!!.iv_feed_icon?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pet_small_cat_feed_icon))//喂养
        } else {
            when {
                mFeedAction == "feed.do" -> {
                    // For "feed.do" the start moves left: 0.175 × 1080 = 189 px on a screen 1080
                    // px wide.
                    startX = screenWidth * 0.175f
                    startY = screenHeight * 0.71858466f
                    view!!.iv_feed_icon?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pet_small_cat_feed_icon))//喂养
                }
                mFeedAction == "feed.freeze" -> {
                    startX = screenWidth * 0.4548611f
                    startY = screenHeight * 0.71858466f
                    view!!.iv_feed_icon?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pet_small_cat_freeze_icon))//冷冻
                }
                else -> {
                    dismissAllowingStateLoss()
                    return
                }
            }
        }
        //设置曲线和位移动画
        val offsetX = startX - mEndX
        // This is half the vertical distance. With startY 1380 and mEndY 200 it is 590, so the
        // control point sits at y 790, halfway up, and 150 px to the right of the start, which
        // bows the curve outward.
        val offsetY = (startY - mEndY) / 2
        EasyBikeLog.debug("animationView", "screenHeight:" + screenHeight)
        EasyBikeLog.debug("animationView", "startX:" + startX + ", startY:" + startY + "，offsetX:" + (offsetX / 2) + ", offsetY:" + offsetY)
        EasyBikeLog.debug("animationView", "X轴比例:" + (startX / screenWidth) + ", y轴比例:" + (startY / screenHeight))
        val bezierAnim = Path()
        val startPointF = PointF(startX, startY)
        val endPointF = PointF(mEndX, mEndY)
        val circlePointF = PointF(startX + 150f, startY - offsetY)
        bezierAnim.moveTo(startPointF.x, startPointF.y)
        bezierAnim.quadTo(circlePointF.x, circlePointF.y, endPointF.x, endPointF.y)
        // This overload drives both View.X and View.Y from the path, so the icon's top-left corner
        // follows the curve, not its centre.
        val objAnim = ObjectAnimator.ofFloat(view!!.iv_feed_icon, View.X, View.Y, bezierAnim)
        objAnim.duration = 500
        objAnim.interpolator = AccelerateDecelerateInterpolator() //差值器
        objAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Visibility is set when the path animator starts, which happens as part of the
                // set's start.
                view!!.iv_feed_icon?.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                view?.iv_feed_icon?.visibility = View.GONE
                // Dismissal happens here once the icon has moved. allowingStateLoss lets it run even
                // if the host has already saved its state; a host that went away meanwhile has
                // taken the dialog with it, and its fragment manager is gone.
                objAnim.removeAllListeners()
                if (isAdded) {
                    dismissAllowingStateLoss()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

        })
        // Scale and alpha run alongside the path, so the icon finishes at half size and fully
        // transparent.
        val animatorX = ObjectAnimator.ofFloat(view!!.iv_feed_icon, "scaleX", 1.0f, 0.5f) //设置X轴缩放效果
        val animatorY = ObjectAnimator.ofFloat(view!!.iv_feed_icon, "scaleY", 1.0f, 0.5f) //设置Y轴缩放效果
        //透明度动画
        val objAnimImageView = ObjectAnimator.ofFloat(view!!.iv_feed_icon, "alpha", 1.0f, 0f)
        val set = AnimatorSet()
        set.playTogether(objAnim, animatorX, animatorY, objAnimImageView)
        // The set's duration replaces each child's own duration, so all four animators run
        // together for 500 ms.
        set.duration = 500
        set.start()

    }

    fun setEndXYPoint(endX: Float?, endY: Float?) {
        // A null coordinate falls back to 0.
        this.mEndX = endX ?: 0f
        this.mEndY = endY ?: 0f
    }


    fun setFeedAction(action: String?) {
        this.mFeedAction = action
    }

    fun setSupportFreeze(supportFreeze: Int?) {
        // Only the value 1 turns on start points chosen by action. Null and any other value use
        // the default start.
        this.mSupportFreeze = supportFreeze
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // This releases the ImmersionBar bound to this fragment. If it throws, the error is
            // printed and teardown goes on.
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun show(activity: Activity?) {
        // The dialog is not shown when ActivityUtils reports the activity as destroyed. The
        // activity must also be an AppCompatActivity, because the cast takes its
        // supportFragmentManager, and the class's simple name is used as the tag.
        if (ActivityUtils.isDestroyed(activity)) {
            return
        }
        super.show((activity as AppCompatActivity).supportFragmentManager, SupportBigFeedAnimationDialog::class.simpleName)
    }
}
