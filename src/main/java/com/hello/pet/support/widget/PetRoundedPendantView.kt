/*
 * Shows an avatar in a rounded image view together with a pendant image, with corner radii and
 * border taken from styleable attributes at construction. setAvatarPendant loads the avatar bitmap
 * through a custom Glide target and, only once it arrives, calls setPendantImageView, which loads
 * the pendant and then runs the success callback. The two target fields hold these in-flight
 * loads: setAvatarPendant clears both before starting, and release clears them along with the
 * views. setPendant is a separate direct load into the pendant view that does not use these
 * fields.
 */
package com.hello.pet.support.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import com.hello.pet.R
import com.hello.pet.support.utils.ActivityUtils
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 宠物圆角背景装饰挂件
 */
class PetRoundedPendantView : ConstraintLayout {

    /**
     * A uniform radius above 0 wins; otherwise the four corner values are applied, so radius 0
     * with only tlRadiu set to 8 rounds just the top-left corner.
     */
    private val radius: Float
    private val tlRadiu: Float
    private val trRadiu: Float
    private val brRadiu: Float
    private val blRadiu: Float
    private var mBorderWidth: Int = 0
    private var mBorderColor: ColorStateList = ColorStateList.valueOf(Color.BLACK)

    private var mAvatarImage: SimpleTarget<Bitmap>? = null//头像图片
    private var mPendantImage: SimpleTarget<Bitmap>? = null//挂件图片

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.pet_pendant_view_layout, this)
        val typedArray = context.obtainStyledAttributes(attrs,
            com.cytavel.hellobikeatlas.R.styleable.RundedPendantView)
        // Attributes are read by index within the RundedPendantView styleable, so these numbers
        // must follow that array's order; unset radii fall back to 0.
        radius = typedArray.getDimension(4, 0f)
        tlRadiu = typedArray.getDimension(5, 0f)
        trRadiu = typedArray.getDimension(6, 0f)
        brRadiu = typedArray.getDimension(3, 0f)
        blRadiu = typedArray.getDimension(2, 0f)
        // An unset width gives -1, and the check below skips both -1 and 0, leaving the image
        // view's own border width in place.
        mBorderWidth = typedArray.getDimensionPixelSize(1, -1)
        // A missing color list keeps the black default, which is applied below even when no border
        // width was set.
        val colors = typedArray.getColorStateList(0)
        colors?.let {
            mBorderColor = colors
        }
        if (radius > 0)
            findViewById<RoundedImageView>(R.id.riv_avatar)?.cornerRadius = radius
        else
            findViewById<RoundedImageView>(R.id.riv_avatar)?.setCornerRadius(tlRadiu, trRadiu, blRadiu, brRadiu)
        if (mBorderWidth > 0)
            findViewById<RoundedImageView>(R.id.riv_avatar)?.borderWidth = mBorderWidth.toFloat()
        findViewById<RoundedImageView>(R.id.riv_avatar)?.setBorderColor(mBorderColor)
        typedArray.recycle()
    }

    val avatarImageView get() = findViewById<RoundedImageView>(R.id.riv_avatar)

    //  挂件图片
    fun setPendant(pendantUrl: String?) {
        // Glide rejects loads for a destroyed activity, so nothing is started in that case.
        if (ActivityUtils.isActivityDestroyed(context)) return
        findViewById<ImageView>(R.id.iv_pendant)?.let {
            Glide.with(it.context)
                .load(pendantUrl)
                .into(it)
        }
    }

    /**
     * 先加载头像，成功后再加载挂件
     * @param avatarUrl 头像图片链接
     * @param pendentUrl 挂件图片链接
     */
    fun setAvatarPendant(avatarUrl: String?, pendentUrl: String?, success: (() -> Unit)?) {
        if (ActivityUtils.isActivityDestroyed(context)) return
        // Clearing the previous targets stops an older avatar result from landing late and
        // chaining its own pendant load; onLoadCleared then puts the placeholder into both views.
        mAvatarImage?.let { Glide.with(context).clear(it) }
        mPendantImage?.let { Glide.with(context).clear(it) }
        mAvatarImage = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                resource?.let { res ->
                    if (res.isRecycled) return
                    findViewById<RoundedImageView>(R.id.riv_avatar)?.setImageBitmap(res)
                    // The pendant loads only after the avatar succeeds, so a failed avatar load
                    // leaves both the pendant and the success callback untriggered.
                    setPendantImageView(pendentUrl, success)
                }
            }

            // A cleared request gives its bitmap back to Glide, so the view must stop showing it.
            override fun onLoadCleared(placeholder: Drawable?) {
                findViewById<RoundedImageView>(R.id.riv_avatar)?.setImageDrawable(placeholder)
            }
        }
        findViewById<RoundedImageView>(R.id.riv_avatar)?.let {
            Glide.with(it.context)
                .asBitmap()
                .load(avatarUrl)
                .dontAnimate()
                .into(mAvatarImage!!)
        }
    }

    //  挂件图片
    fun setPendantImageView(pendentUrl: String?, success: (() -> Unit)?) {
        if (ActivityUtils.isActivityDestroyed(context)) return
        // The target is replaced without clearing the previous one; only setAvatarPendant and
        // release clear it.
        mPendantImage = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                resource?.let { res ->
                    if (res.isRecycled) return
                    findViewById<ImageView>(R.id.iv_pendant)?.setImageBitmap(res)
                    success?.invoke()
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                findViewById<ImageView>(R.id.iv_pendant)?.setImageDrawable(placeholder)
            }
        }
        findViewById<ImageView>(R.id.iv_pendant)?.let {
            Glide.with(it.context)
                .asBitmap()
                .load(pendentUrl)
                .dontAnimate()
                .into(mPendantImage!!)
        }
    }

    /**
     * Clears the Glide requests tied to the two image views and the two custom targets.
     */
    fun release() {
        // Clearing each view and its custom target cancels both kinds of load and runs
        // onLoadCleared, which resets the shown images.
        findViewById<RoundedImageView>(R.id.riv_avatar)?.run {
            Glide.with(this).clear(this)
            Glide.with(this).clear(mAvatarImage)
        }
        findViewById<ImageView>(R.id.iv_pendant)?.run {
            Glide.with(this).clear(this)
            Glide.with(this).clear(mPendantImage)
        }
    }

}
