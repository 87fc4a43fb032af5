/*
 * A top navigation bar view that inflates a fixed layout (back icon, close icon, title, right text
 * and two right images), applies XML attributes, and forwards taps to optional listener
 * interfaces. Each constructor calls applyAttributes, which inflates the layout and wires the
 * clicks before it reads any attribute, because every later step looks children up by id in that
 * layout. The set* methods change child visibility directly. The right text and the right images
 * hide each other, so the last setter called decides what shows on the right. A tap goes from a
 * child's click listener to a private notify method, then to the one stored listener of that kind.
 */
package com.cytavel.vehicle.ui.navi

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.ui.util.NoDoubleClickListener

class HMUITopBar : RelativeLayout {
    /**
     * Each field holds at most one listener. A later set call replaces the earlier one, and null
     * means taps on that child do nothing.
     */
    private var leftActionClickListener: OnLeftActionClickListener? = null
    private var titleClickListener: OnTitleClickListener? = null
    private var rightTextClickListener: OnRightTextClickListener? = null
    private var rightImgClickListener: OnRightImgClickListener? = null
    private var rightOtherImgClickListener: OnRightOtherImgClickListener? = null
    private var leftCloseClickListener: OnLeftCloseClickListener? = null


    interface OnLeftActionClickListener {
        fun onLeftActionClick()
    }

    interface OnLeftCloseClickListener {
        fun onLeftCloseClick()
    }

    interface OnTitleClickListener {
        fun onTitleClick()
    }

    interface OnRightTextClickListener {
        fun onRightTextClick()
    }

    interface OnRightImgClickListener {
        fun onRightImgClick()
    }

    interface OnRightOtherImgClickListener {
        fun onRightOtherImgClick()
    }

    /**
     * With no attributes only the layout is inflated and wired, so no theme style, title or right
     * content is applied and the layout's own defaults stay.
     */
    constructor(context: Context) : super(context) {
        applyAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyAttributes(context, attrs)
    }

    /**
     * Inflation must come first, since applyThemeStyle and the setters call findViewById on
     * children that exist only after inflate attaches the layout to this view.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        initViews(context)
        if (attrs != null) {
            // Attributes are read by index into the HMUITopBar styleable array, so the indexes
            // must match that array's order. The TypedArray is recycled only after all reads.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUITopBar)
            val themeStyleType = typedArray.getInt(11, DEFAULT_THEME_STYLE_TYPE)
            // -1 means no background resource was given, and applyThemeStyle then keeps the
            // current background.
            val bgColor = typedArray.getResourceId(12, -1)
            applyThemeStyle(themeStyleType, bgColor)

            val titleText = typedArray.getString(13)
            val rightText = typedArray.getString(7)
            val showBottomSplit = typedArray.getBoolean(0, false)
            // -1 is the sentinel that setRightImage and setRightOtherImage take as "hide".
            val rightImage = typedArray.getResourceId(4, -1)
            val rightOtherImage = typedArray.getResourceId(5, -1)

            // Order matters here. Example: rightText "Done" with a valid rightImage and no
            // rightOtherImage first shows the text and hides both images. setRightImage then shows
            // rightIv and hides the text, and setRightOtherImage(-1) hides rightOtherIv, so only
            // rightIv remains.
            setTitleText(titleText)
            setRightText(rightText)
            setBottomSplit(showBottomSplit)
            setRightImage(rightImage)
            setRightOtherImage(rightOtherImage)
            typedArray.recycle()
        }
    }

    /**
     * Style 0 gives a dark title, right text and back icon on a white background, ignoring bgColor
     * and leaving the close icon's color as the layout sets it. Any other value makes these white,
     * including the close icon, and sets bgColor as the background only when it is not -1.
     */
    private fun applyThemeStyle(
        themeStyleType: Int,
        bgColor: Int
    ) {
        when (themeStyleType) {
            0 -> {
                findViewById<TextView>(com.hello.pet.R.id.titleTv).setTextColor(resources.getColor(com.hello.pet.R.color.ph_text_color_242729))
                findViewById<TextView>(com.hello.pet.R.id.rightTextTv).setTextColor(resources.getColor(com.hello.pet.R.color.ph_text_color_242729))
                findViewById<ImageView>(com.hello.pet.R.id.leftIv).setImageResource(com.hello.pet.R.drawable.top_bar_back_icon_black)
                setBackgroundResource(com.hello.pet.R.color.hmui_config_color_white)
            }
            else -> {
                findViewById<TextView>(com.hello.pet.R.id.titleTv).setTextColor(resources.getColor(com.hello.pet.R.color.hmui_config_color_white))
                findViewById<TextView>(com.hello.pet.R.id.rightTextTv).setTextColor(resources.getColor(com.hello.pet.R.color.hmui_config_color_white))
                findViewById<ImageView>(com.hello.pet.R.id.leftIv).setImageResource(com.hello.pet.R.drawable.top_bar_back_icon_white)
                findViewById<IconFontTextView>(com.hello.pet.R.id.leftCloseTv).setTextColor(resources.getColor(com.hello.pet.R.color.hmui_config_color_white))
                if (bgColor != -1) {
                    setBackgroundResource(bgColor)
                }
            }
        }
    }

    /**
     * The close icon gets a plain lambda listener. The other children go through
     * NoDoubleClickListener, whose onNoDoubleClick forwards to the matching notify method.
     */
    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(com.hello.pet.R.layout.hmui_vehicle_top_bar, this)
        //点击事件
        findViewById<ImageView>(com.hello.pet.R.id.leftIv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                notifyLeftActionClick()
            }
        })

        findViewById<IconFontTextView>(com.hello.pet.R.id.leftCloseTv).setOnClickListener { notifyLeftCloseClick() }

        findViewById<TextView>(com.hello.pet.R.id.rightTextTv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                notifyRightTextClick()
            }
        })

        findViewById<TextView>(com.hello.pet.R.id.titleTv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                notifyTitleClick()
            }
        })

        findViewById<ImageView>(com.hello.pet.R.id.rightIv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                notifyRightImgClick()
            }
        })

        findViewById<ImageView>(com.hello.pet.R.id.rightOtherIv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                notifyRightOtherImgClick()
            }
        })
    }

    /**
     * A null or empty title sets the view to GONE, so it takes no space and keeps its old text.
     * Any other title is set and shown.
     */
    fun setTitleText(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(com.hello.pet.R.id.titleTv).text = title
            findViewById<TextView>(com.hello.pet.R.id.titleTv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(com.hello.pet.R.id.titleTv).visibility = View.GONE
        }
    }

    fun setLeftClose(isVisible: Boolean) {
        findViewById<IconFontTextView>(com.hello.pet.R.id.leftCloseTv).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * A null or empty action hides only the text and leaves the images as they are. A non-empty
     * one shows the text and hides both right images, undoing earlier image setters.
     */
    fun setRightText(action: String?) {
        if (TextUtils.isEmpty(action)) {
            findViewById<TextView>(com.hello.pet.R.id.rightTextTv).visibility = View.GONE
        } else {
            findViewById<TextView>(com.hello.pet.R.id.rightTextTv).visibility = View.VISIBLE
            findViewById<TextView>(com.hello.pet.R.id.rightTextTv).text = action
            findViewById<ImageView>(com.hello.pet.R.id.rightIv).visibility = View.GONE
            findViewById<ImageView>(com.hello.pet.R.id.rightOtherIv).visibility = View.GONE
        }
    }

    fun setBottomSplit(isVisible: Boolean) {
        findViewById<View>(com.hello.pet.R.id.bottomSplit).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * This only toggles visibility and, unlike setRightImage, does not touch the right text, so
     * both can end up visible.
     */
    fun showRightImgView(isVisible: Boolean) {
        findViewById<ImageView>(com.hello.pet.R.id.rightIv).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * A real resource id shows this image and hides the right text. -1 hides only this image and
     * leaves rightOtherIv and the text unchanged.
     */
    fun setRightImage(rid: Int) {
        if (rid != -1) {
            findViewById<ImageView>(com.hello.pet.R.id.rightIv).setImageResource(rid)
            findViewById<ImageView>(com.hello.pet.R.id.rightIv).visibility = View.VISIBLE
            findViewById<TextView>(com.hello.pet.R.id.rightTextTv).visibility = View.GONE
        } else {
            findViewById<ImageView>(com.hello.pet.R.id.rightIv).visibility = View.GONE
        }
    }

    fun showRightOtherImgView(isVisible: Boolean) {
        findViewById<ImageView>(com.hello.pet.R.id.rightOtherIv).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * This follows the same rule for the second image. Neither image setter hides the other image,
     * so both can be visible together.
     */
    fun setRightOtherImage(rid: Int) {
        if (rid != -1) {
            findViewById<ImageView>(com.hello.pet.R.id.rightOtherIv).setImageResource(rid)
            findViewById<ImageView>(com.hello.pet.R.id.rightOtherIv).visibility = View.VISIBLE
            findViewById<TextView>(com.hello.pet.R.id.rightTextTv).visibility = View.GONE
        } else {
            findViewById<ImageView>(com.hello.pet.R.id.rightOtherIv).visibility = View.GONE
        }
    }

    fun setOnLeftClickListener(onBackClickListener: OnLeftActionClickListener?) {
        leftActionClickListener = onBackClickListener
    }

    /**
     * The parameter is non-null, so the close listener cannot be cleared through this setter.
     */
    fun setOnLeftCloseClickListener(onLeftCloseClickListener: OnLeftCloseClickListener) {
        leftCloseClickListener = onLeftCloseClickListener
    }

    fun setOnRightTextClickListener(onRightTextClickListener: OnRightTextClickListener?) {
        rightTextClickListener = onRightTextClickListener
    }

    fun setOnRightImgClickListener(onRightImgClickListener: OnRightImgClickListener?) {
        rightImgClickListener = onRightImgClickListener
    }

    fun setOnRightOtherImgClickListener(onRightOtherImgClickListener: OnRightOtherImgClickListener?) {
        rightOtherImgClickListener = onRightOtherImgClickListener
    }

    fun setOnTitleClickListener(onTitleClickListener: OnTitleClickListener?) {
        titleClickListener = onTitleClickListener
    }

    /**
     * With no listener stored, the tap is dropped.
     */
    private fun notifyLeftActionClick() {
        if (leftActionClickListener != null) {
            leftActionClickListener!!.onLeftActionClick()
        }
    }

    private fun notifyLeftCloseClick() {
        if (leftCloseClickListener != null) {
            if (leftCloseClickListener != null) {
                leftCloseClickListener!!.onLeftCloseClick()
            }
        }
    }

    private fun notifyRightTextClick() {
        if (rightTextClickListener != null) {
            rightTextClickListener!!.onRightTextClick()
        }
    }

    private fun notifyTitleClick() {
        if (titleClickListener != null) {
            titleClickListener!!.onTitleClick()
        }
    }

    private fun notifyRightImgClick() {
        if (rightImgClickListener != null) {
            rightImgClickListener!!.onRightImgClick()
        }
    }

    private fun notifyRightOtherImgClick() {
        if (rightOtherImgClickListener != null) {
            rightOtherImgClickListener!!.onRightOtherImgClick()
        }
    }

    /**
     * The default is the fallback when the style attribute is absent. applyThemeStyle treats every
     * value other than 0, not only 1, as the white style.
     */
    companion object {
        //顶部导航栏样式类型：
        // 默认0--黑色字体图标（title,leftIv);1--白色字体图标
        const val DEFAULT_THEME_STYLE_TYPE = 0
    }
}
