package com.cytavel.ads.base

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * Told when a creative of an ad container is clicked, with its place in the container.
 */
interface AdClickListener {
    fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean)

    fun onAdClicked(position: Int, creative: HBAdCreativeBean)
}
