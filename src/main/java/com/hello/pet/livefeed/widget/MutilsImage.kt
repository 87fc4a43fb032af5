/*
 * Shows up to a given number of round avatar images from URLs, stacked from the right edge so that
 * each next one sits a fixed step further left. The constructor takes icon size, step and border
 * from XML, and setSize can override them. addViews reads those values every time it rebuilds the
 * children.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.utils.DensityUtils
import com.makeramen.roundedimageview.RoundedImageView

class MutilsImage : FrameLayout {
    var iconSize: Int = 0
    var borderColor: Int = 0
    var borderWidth: Float = 0f
    lateinit var mContext: Context;
    var marginEnd = 0
    var intermide = 0
    @JvmOverloads
    constructor(mContext: Context, attrs: AttributeSet) : super(mContext, attrs) {
        this.mContext = mContext;
        borderWidth = 1f
        borderColor = ContextCompat.getColor(mContext, R.color.pet_circle_white)
        iconSize = DensityUtils.dp2px(20)
        intermide = DensityUtils.dp2px(15)
        val array = mContext.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.MutilsImage)
        borderWidth = array.getDimension(1, borderWidth)
        borderColor = array.getColor(0, borderColor)
        iconSize = array.getDimension(2, iconSize.toFloat()).toInt()
        intermide = array.getDimension(3, intermide.toFloat()).toInt()
        array.recycle()
    }

    /**
     * Only the next addViews call uses these values; children already added keep their old size
     * and spacing, and the border color is left unchanged.
     */
    fun setSize(imgSize: Int, inter:Int, border:Float){
        borderWidth = border
        intermide = inter
        iconSize = imgSize;
    }

    /**
     * 添加头像
     */
    fun addViews(urls: List<String>?, count: Int): Int {
        removeAllViews()
        marginEnd = 0
        if (urls.isNullOrEmpty()) {
            return 0;
        }

        // With a 20dp icon and a 15dp step, the second image gets a 15dp end margin and overlaps
        // the first by 5dp. Images added later draw on top of earlier ones.
        for (url in urls.take(count)) {
            val roundedImageView = RoundedImageView(mContext)
            roundedImageView.borderColor = borderColor
            roundedImageView.borderWidth = borderWidth
            roundedImageView.cornerRadius = iconSize.toFloat()
            val layoutParams = LayoutParams(iconSize,iconSize)
            layoutParams.gravity = Gravity.END
            layoutParams.marginEnd = marginEnd
            marginEnd += intermide
            addView(roundedImageView, layoutParams)
            Glide.with(mContext).load(url)
                .dontAnimate()
                .override(iconSize, iconSize)
                .into(roundedImageView)
        }
        return if (urls.size <= count) urls.size else count
    }

}
