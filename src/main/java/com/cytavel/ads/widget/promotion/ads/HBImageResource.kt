package com.cytavel.ads.widget.promotion.ads

import android.graphics.drawable.Drawable
import com.airbnb.lottie.LottieComposition

/**
 * A downloaded promotion resource: an image (type 0 or 1) or a Lottie animation (type 2), its URL
 * and the size it shows at.
 */
class HBImageResource {
    var type: Int = 0
    var url: String? = null
    var width: Int = 0
    var height: Int = 0
    var drawable: Drawable? = null
    var lottieComposition: LottieComposition? = null
}
