/*
 * Describes one image request, either a URL or a resource id, together with a FallbackDrawables
 * strategy that holds caching, placeholder, error, scale, corner, blur and GIF loop settings.
 * Builder2, the deprecated Builder and the companion factories all end in the private constructor.
 * The constructor copies the strategy's settings into read-only fields. toRequestOptions turns
 * those fields, plus any transformations added later, into Glide RequestOptions, chaining the
 * transforms in a fixed order: scale and corners first, then blur, then the added ones.
 */
package com.cytavel.imageloader

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cytavel.imageloader.constant.Config.SCALE
import com.cytavel.imageloader.transform.BlurTransformation
import com.cytavel.imageloader.transform.SquareTransformation

/**
 * Only Builder2.build calls this constructor, so every instance gets its source and strategy
 * through a Builder2.
 */
class ImageStrategy private constructor(builder: Builder2) {
    companion object {
        @JvmStatic
        fun fromUrl(imageUrl: String?): ImageStrategy {
            return Builder2(imageUrl).build()
        }

        @JvmStatic
        fun fromUrlWithoutFormat(imageUrl: String?): ImageStrategy {
            // Swaps the default strategy for one built with only withFormat(false) set on a fresh
            // ImageStrategyBuilder.
            return Builder2(imageUrl)
                    .withStrategy(FallbackDrawables.ImageStrategyBuilder()
                            .withFormat(false)
                            .build())
                    .build()
        }

        @JvmStatic
        fun fromResource(imageRes: Int): ImageStrategy {
            return Builder2(imageRes).build()
        }
    }

    data class Builder2(
            val imageUrl: String? = null,
            val imageRes: Int = 0,
            var imageStrategy: FallbackDrawables = FallbackDrawables.defaultStrategy()
    ) {
        /**
         * The URL constructors leave imageRes at 0, and the resource constructors leave imageUrl
         * null.
         */
        constructor(imageUrl: String?) : this(imageUrl, FallbackDrawables.defaultStrategy())

        constructor(imageRes: Int = 0) : this(null, imageRes, FallbackDrawables.defaultStrategy())

        constructor(imageUrl: String?, imageStrategy: FallbackDrawables) : this(imageUrl, 0, imageStrategy)

        constructor(imageRes: Int = 0, imageStrategy: FallbackDrawables) : this(null, imageRes, imageStrategy)

        /**
         * Changes this builder in place and returns it, so no copy of the data class is made.
         */
        fun withStrategy(imageStrategy: FallbackDrawables): Builder2 {
            this.imageStrategy = imageStrategy
            return this
        }

        fun build(): ImageStrategy {
            return ImageStrategy(this)
        }
    }

    @Deprecated("设计有点问题 建议使用builder2")
    data class Builder(
            val imageUrl: String? = null,
            var format: Boolean = false,
            var isCacheOnly: Boolean = false,
            var placeholder: Int = 0, //加载前占位图
            val imageRes: Int = 0, //加载资源图
            var errorRes: Int = 0, //加载失败图
            var cornersRadius: Int = 0, // 图片圆角
            var scale: SCALE = SCALE.CENTER_CROP, // 图片缩放
            var blurRadius: Int = 0, //图片blur值
            var loopCount: Int = -1 //gif的循环次数
    ) {
        constructor(imageUrl: String?) : this(imageUrl = imageUrl, imageRes = 0)

        constructor(imageRes: Int = 0) : this(imageUrl = null, imageRes = imageRes)

        fun withFormat(format: Boolean): Builder {
            this.format = format
            return this
        }

        fun withBlurRadius(blurRadius: Int): Builder {
            this.blurRadius = blurRadius
            return this
        }

        fun withScale(scale: SCALE): Builder {
            this.scale = scale
            return this
        }

        fun withCornersRadius(cornersRadius: Int): Builder {
            this.cornersRadius = cornersRadius
            return this
        }

        fun withCacheOnly(cacheOnly: Boolean): Builder {
            this.isCacheOnly = cacheOnly
            return this
        }

        fun withPlaceholder(placeholder: Int): Builder {
            this.placeholder = placeholder
            return this
        }

        fun withLoopCount(loopCount: Int): Builder {
            this.loopCount = loopCount
            return this
        }

        fun withErrorRes(errorRes: Int): Builder {
            this.errorRes = errorRes
            return this
        }

        /**
         * Copies each field into a FallbackDrawables.ImageStrategyBuilder. Blur is passed on only
         * when it is above zero, so a zero or negative blurRadius leaves that builder's own value
         * in place.
         */
        fun build(): ImageStrategy {
            //添加fallbackOption
            val imageStrategyBuilder = FallbackDrawables.ImageStrategyBuilder()
            if (blurRadius > 0) {
                imageStrategyBuilder.withBlurRadius(blurRadius)
            }
            imageStrategyBuilder.withCacheOnly(isCacheOnly)
            imageStrategyBuilder.withCornersRadius(cornersRadius)
            imageStrategyBuilder.withErrorRes(errorRes)
            imageStrategyBuilder.withPlaceholder(placeholder)
            imageStrategyBuilder.withFormat(format)
            imageStrategyBuilder.withLoopCount(loopCount)
            imageStrategyBuilder.withScale(scale)

            // A Builder made from a resource id has a null imageUrl here, and one made from a URL
            // has imageRes 0.
            return ImageStrategy(Builder2(imageUrl, imageRes).withStrategy(imageStrategyBuilder.build()))
        }
    }

    /**
     * The vals below are read once at construction, so assigning a new strategy later does not
     * change isCacheOnly, scale or the other copied fields.
     */
    internal var strategy: FallbackDrawables = builder.imageStrategy // 加载策略 缓存数据 占位图等等信息
    val imageUrl: String? = builder.imageUrl
    val imageRes: Int = builder.imageRes

    val isCacheOnly: Boolean = builder.imageStrategy.isCacheOnly
    val isFormat: Boolean = builder.imageStrategy.isFormat

    val placeholder: Int = builder.imageStrategy.placeholder
    val errorRes: Int = builder.imageStrategy.errorRes

    val cornersRadius: Int = builder.imageStrategy.cornersRadius
    val scale: SCALE = builder.imageStrategy.scale
    private val blurRadius: Int = builder.imageStrategy.blurRadius

    val loopCount: Int = builder.imageStrategy.loopCount

    /**
     * Applied after the scale, corner and blur transforms, in the order they were added;
     * duplicates are kept.
     */
    private val transformations: MutableList<Transformation<Bitmap>> = mutableListOf()

    fun addTransformation(transform: Transformation<Bitmap>) {
        transformations.add(transform)
    }

    fun toRequestOptions(): RequestOptions {
        var options = RequestOptions()
        // The first matching branch wins. For example, FIT_CENTER with cornersRadius 8 yields
        // FitCenter followed by RoundedCorners(8).
        when {
            scale == SCALE.FIT_CENTER -> options = if (cornersRadius > 0) options.transform(FitCenter(), RoundedCorners(cornersRadius)) else RequestOptions.fitCenterTransform()
            scale == SCALE.CENTER_CROP -> when {
                cornersRadius > 0 -> options.transform(CenterCrop(), RoundedCorners(cornersRadius))
                else -> options = RequestOptions.centerCropTransform()
            }
            // Circle cropping ignores cornersRadius.
            scale == SCALE.CIRCLE_CORP -> options = RequestOptions.bitmapTransform(CircleCrop())
            scale == SCALE.SQUARE_CROP -> when {
                cornersRadius > 0 -> options.transform(SquareTransformation(), RoundedCorners(cornersRadius))
                else -> options = options.transform(SquareTransformation())
            }
        }
        // Blur comes after the scale or corner transform, so it works on the already cropped
        // bitmap.
        if (blurRadius > 0) {
            options = appendTransform(options, BlurTransformation(blurRadius))
        }
        transformations.forEach {
            options = appendTransform(options, it)
        }
        return options
    }

    /**
     * Reads the Bitmap transformation already registered on options. If there is none, the new
     * transform is set alone; otherwise both are set, and Glide runs them in order. Example: with
     * CENTER_CROP, radius 0 and blur 10, CenterCrop is registered first, and this call gives
     * CenterCrop then Blur. A later added transform T is then chained after that pair.
     */
    private fun appendTransform(options: RequestOptions, transform: Transformation<Bitmap>): RequestOptions {
        @Suppress("UNCHECKED_CAST")
        val current = options.transformations[Bitmap::class.java] as Transformation<Bitmap>?
        return if (current == null) options.transform(transform) else options.transform(current, transform)
    }
}
