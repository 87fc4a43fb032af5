/*
 * Bottom panel with two paid actions, food and freeze, each a tappable row with an icon and a
 * price label. Every constructor inflates the same layout and adds it as a child, then initData
 * binds the child views, loads both icons with Glide and wires both rows to clickCallBack. Callers
 * set prices with setPriceFeed, show or hide the freeze row with isSupportFreeze, and slide the
 * whole panel in or out with the two animation methods.
 */
package com.hello.pet.livefeed.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible

class PetLandTVFeedWidget : LinearLayout {

    /**
     * These are the values passed to clickCallBack: 1 for the food row and 2 for the freeze row.
     */
    companion object {
        const val FEED_FOOD_TYPE_CLICK = 1
        const val FEED_FREEZE_TYPE_CLICK = 2
    }

    private var mRootView: View? = null
    private var ivFeedFreezeView: ImageView? = null
    private var tvFreezePrice: TextView? = null
    private var ivFeedFoodView: ImageView? = null
    private var tvFoodPrice: TextView? = null
    private var llFeed: LinearLayout? = null
    private var llFreeze: LinearLayout? = null
    private var lineView: View? = null
    private val foodUrl =
        "https://static.example/resource/gallery/70/zIxl6pZT_feedfodd.png?x-oss-process=image/quality,q_80"
    private val freezeUrl =
        "https://static.example/resource/gallery/70/LoXJ0MZm_feedgra.png?x-oss-process=image/quality,q_80"


    /**
     * The callback is read when a row is tapped, not when the row is wired, so it may be assigned
     * after construction; while it is null, taps do nothing.
     */
    var clickCallBack: ((type: Int) -> Unit)? = null

    constructor(context: Context?) : super(context) {
        // The layout is inflated without a parent and then added as this view's single child, so
        // initData's findViewById calls search inside it.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.pet_land_tv_feed_layout, null)
        addView(mRootView)
        initData()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.pet_land_tv_feed_layout, null)
        addView(mRootView)
        initData()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.pet_land_tv_feed_layout, null)
        addView(mRootView)
        initData()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.pet_land_tv_feed_layout, null)
        addView(mRootView)
        initData()
    }

    private fun initData() {
        ivFeedFreezeView = findViewById(R.id.iv_feed_freeze_view)
        tvFreezePrice = findViewById(R.id.tv_freeze_price)
        ivFeedFoodView = findViewById(R.id.iv_feed_food_view)
        tvFoodPrice = findViewById(R.id.tv_food_price)
        llFeed = findViewById(R.id.ll_feed)
        llFreeze = findViewById(R.id.ll_freeze)
        lineView = findViewById(R.id.view_line)
        // The !! calls require the layout to contain both image ids; otherwise construction
        // throws.
        Glide.with(context).load(foodUrl)
            .into(ivFeedFoodView!!)
        Glide.with(context).load(freezeUrl)
            .into(ivFeedFreezeView!!)
        llFeed?.clickWithTrigger {
            clickCallBack?.invoke(FEED_FOOD_TYPE_CLICK)
        }
        llFreeze?.clickWithTrigger {
            clickCallBack?.invoke(FEED_FREEZE_TYPE_CLICK)
        }
    }

    /**
     * Each non-empty price gets the coin suffix. A null or empty value leaves that label's
     * previous text, so ("10", null) changes only the food price.
     */
    fun setPriceFeed(feedCount: String?, freezeCount: String?) {
        if (!TextUtils.isEmpty(feedCount)) {
            tvFoodPrice?.text = "${feedCount}爱心币"
        }
        if (!TextUtils.isEmpty(freezeCount)) {
            tvFreezePrice?.text = "${freezeCount}爱心币"
        }
    }

    /**
     * The divider line always follows the freeze row's visibility.
     */
    fun isSupportFreeze(flag: Boolean) {
        if (flag) {
            llFreeze?.visible()
            lineView?.visible()
        } else {
            llFreeze?.gone()
            lineView?.gone()
        }
    }

    /**
     * Slides the panel up from 400 px below its laid-out position to 0 over 300 ms. It is made
     * visible before start so the motion can be seen, and the listener removes itself at the end.
     */
    fun showWithAnim() {
        ObjectAnimator.ofFloat(this, "translationY", 400f, 0f).apply {
            duration = 300
            val animator = this
            addListener(object : PetAnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    animator.removeAllListeners()
                }
            })
            this@PetLandTVFeedWidget.visible()
            start()
        }
    }

    fun hideWithAnim() {
        // Works as the reverse of showWithAnim, moving from 0 to 400 px down over 300 ms. The view
        // is forced visible first so that a gone panel still animates, and it becomes gone only in
        // onAnimationEnd, once it has slid out.
        ObjectAnimator.ofFloat(this, "translationY", 0F, 400F).apply {
            duration = 300
            val animator = this
            addListener(object : PetAnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    animator.removeAllListeners()
                    this@PetLandTVFeedWidget.gone()
                }
            })
            this@PetLandTVFeedWidget.visible()
            start()
        }
    }
}
