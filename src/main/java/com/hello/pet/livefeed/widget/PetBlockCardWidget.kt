/*
 * A FrameLayout inflates a landing card showing a cover image, an index counter, a title,
 * cat-house details, next and subscribe buttons, and a notify bubble image. Every member reaches
 * its views through findViewById on that inflated content. updateImageView sizes the square cover
 * and places the other views relative to it, and updateWidgetData fills the texts from a
 * BlockCardPosition. showNotifyImgView either shows the bubble at once or runs three chained scale
 * animations, each started from the previous one's end callback.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.hello.pet.livefeed.fragment.block.card.BlockCardPosition
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.widget.StrokeTextView
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.pet.circle.main.view.RoundImageView

/**
 * 功能描述:这个界面用来显示独立出来显示的图片和标题
 *
 */
class PetBlockCardWidget constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        // Inflating with this as root makes the layout's children direct lookups for findViewById,
        // which every method below depends on.
        LayoutInflater.from(context).inflate(R.layout.pet_block_landing_card_layout, this)
    }

    fun setNextClickListener(lis: OnClickListener) {
        // If the id is absent the safe call skips it, so the listener is silently not attached.
        findViewById<Button>(R.id.pet_card_next_btn)?.setOnClickListener(lis)
    }

    fun setSubscribeClickListener(lis: OnClickListener) {
        findViewById<Button>(R.id.pet_card_subscribe_btn)?.setOnClickListener(lis)
    }

    /**
     * 更新封面的布局内容
     *
     */
    fun updateImageView(widthSize: Int, heightSize: Int) {
        // Both dimensions take widthSize, so the cover is always square and heightSize plays no
        // part in it.
        val lp = ConstraintLayout.LayoutParams(widthSize, widthSize)
        findViewById<RoundImageView>(R.id.pet_block_card_img).layoutParams = lp


        // With widthSize 360 and heightSize 640, the bottom group is 360×280 with a top margin of
        // 360, so it starts where the cover ends and fills the rest.
        val bottomLp = LayoutParams(widthSize, (heightSize - widthSize))
        bottomLp.topMargin = widthSize
        findViewById<RelativeLayout>(R.id.pet_block_bottom_group).layoutParams = bottomLp


        val subscribeLp = RelativeLayout.LayoutParams(DensityUtils.dp(260), DensityUtils.dp(40))
        // The margin scales with the bottom group's height: 280 × 0.26408452 ≈ 73.9, which toInt
        // truncates to 73.
        subscribeLp.topMargin = ((bottomLp.height) * 0.26408452f).toInt()
        subscribeLp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        findViewById<Button>(R.id.pet_card_subscribe_btn).layoutParams = subscribeLp


        val notifyLp = LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // The bubble's vertical offset follows the cover width, so 360 × 0.97376096 ≈ 350.6
        // becomes 350, while its left offset is a fixed 202 dp.
        notifyLp.topMargin = (lp.width * 0.97376096f).toInt()
        notifyLp.leftMargin = DensityUtils.dp(202)
        findViewById<ImageView>(R.id.pet_card_notify_img).layoutParams = notifyLp


    }


    fun updateWidgetData(data: BlockCardPosition?) {
        data?.let {
            // The counter runs from the end: totalCount 10 and index 3 display "7/10". Null data,
            // or a null item, leaves every view unchanged.
            val currentIndex = BlockCardPosition.totalCount - it.index
            //更新下标
            findViewById<TextView>(R.id.pet_card_index_text).text = "${currentIndex}/${BlockCardPosition.totalCount}"

            val item = it.item
            item?.let { dataItem ->
                if (dataItem.isNormalItem()) {
                    //城市，猫舍
                    findViewById<TextView>(R.id.pet_block_house_name_text).text = dataItem.catHouseName
                    findViewById<LinearLayout>(R.id.pet_block_title_house_group1)?.gone()
                    findViewById<LinearLayout>(R.id.pet_block_title_house_group)?.visible()

                    findViewById<StrokeTextView>(R.id.pet_card_title_big)?.text = dataItem.title
                } else {
                    findViewById<LinearLayout>(R.id.pet_block_title_house_group1)?.visible()
                    findViewById<LinearLayout>(R.id.pet_block_title_house_group)?.gone()
                    findViewById<StrokeTextView>(R.id.pet_card_title_big)?.text = dataItem.title

                    //更新距离信息

                    if (dataItem.isSameCity()) {
                        findViewById<TextView>(R.id.pet_block_house_location_info)?.text = "${dataItem.cityName} 【${dataItem.catHouseName}】"
                    } else {
                        findViewById<TextView>(R.id.pet_block_house_location_info)?.text = "${dataItem.distance} ${dataItem.catHouseName}"
                    }
                }
            }


        }


    }


    /**
     * 更新通知的气泡
     *
     */
    fun showNotifyImgView(isAnim: Boolean = false) {
        if (isAnim) {
            // The bubble grows from 0 to full size about its bottom-right corner (pivot 1f
            // relative to itself on both axes) over 150 ms. Its end callback starts the shrink
            // step.
            val animation = ScaleAnimation(
                0f,
                1f,
                0f,
                1f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                1f
            )
            animation.duration = 150
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    //开始执行一个小动画

                    startMiniSmallAnimation()
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
            findViewById<ImageView>(R.id.pet_card_notify_img).startAnimation(animation)
        } else {
            // The non-animated path only makes the bubble visible.
            findViewById<ImageView>(R.id.pet_card_notify_img).visible()
        }

    }


    fun startMiniSmallAnimation() {
        // This step shrinks the bubble to 90% about the same bottom-right pivot, and its end
        // callback starts the restoring step.
        val animation = ScaleAnimation(
            1f,
            0.9f,
            1f,
            0.9f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            1f
        )
        animation.duration = 150
        //动画完成后停留在结束位置
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // The restoring step replaces this animation, so the kept 0.9 scale lasts only
                // until it begins.
                startBiggerAnimation()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        findViewById<ImageView>(R.id.pet_card_notify_img).startAnimation(animation)
    }


    fun startBiggerAnimation() {
        // This step scales from 90% back to full size about the same pivot, ending the three-step
        // sequence of about 450 ms.
        val animation = ScaleAnimation(
            0.9f,
            1f,
            0.9f,
            1f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            1f
        )
        animation.duration = 150
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // In the animated path, this is the only place the bubble is made visible, after
                // the last step finishes.
                findViewById<ImageView>(R.id.pet_card_notify_img).visible()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        findViewById<ImageView>(R.id.pet_card_notify_img).startAnimation(animation)
    }


    /**
     *
     * 获取封面
     */
    fun getBlockImageView(): RoundImageView {
        // Callers get the cover view itself, so layout changes made by updateImageView apply to
        // the same instance.
        return findViewById(R.id.pet_block_card_img)
    }


}
