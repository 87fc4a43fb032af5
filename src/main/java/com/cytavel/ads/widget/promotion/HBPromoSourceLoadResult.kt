package com.cytavel.ads.widget.promotion

import com.cytavel.ads.widget.promotion.ads.HBImageResource

/**
 * How the download of a promotion's resources ended: the resources (the creative's or the head
 * image, with the pendant and background), or the failure's code and message.
 */
class HBPromoSourceLoadResult private constructor(
    val isSuccess: Boolean,
    val imageResource: HBImageResource? = null,
    val pendantResource: HBImageResource? = null,
    val backgroundResource: HBImageResource? = null,
    val code: Int = 0,
    val message: String? = null
) {
    companion object {
        @JvmStatic
        fun success(resource: HBImageResource?) = HBPromoSourceLoadResult(true, resource)

        @JvmStatic
        fun success(head: HBImageResource?, pendant: HBImageResource?, background: HBImageResource?) =
            HBPromoSourceLoadResult(true, head, pendant, background)

        @JvmStatic
        fun failed(code: Int, message: String) = HBPromoSourceLoadResult(false, code = code, message = message)
    }
}
