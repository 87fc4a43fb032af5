/*
 * Defines the setters for the spot display options: fill, icon, area style, visibility, zoom
 * range, count and priority. Each setter returns RecommendSpotOptions, so calls can be chained.
 */
package com.cytavel.recommend.component

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.pickupspot.AreaStyle

interface IHLRecommendSpotOptions {

    fun setFillOpacity(fillOpacity: Float): RecommendSpotOptions

    fun setFillColor(fillColor: Int): RecommendSpotOptions

    fun setIcon(bitmapDescriptor: BitmapDescriptor): RecommendSpotOptions

    fun setAreaStyle(style: AreaStyle): RecommendSpotOptions

    fun setVisible(visible: Boolean): RecommendSpotOptions

    fun setMinZoom(minZoom: Int): RecommendSpotOptions

    fun setMaxZoom(maxZoom: Int): RecommendSpotOptions

    fun setMaxCount(maxCount: Int): RecommendSpotOptions

    fun setPriority(priority: Int): RecommendSpotOptions


}
