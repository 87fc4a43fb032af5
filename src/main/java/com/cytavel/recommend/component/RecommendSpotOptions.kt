/*
 * Fluent options holder for recommended pick-up spots: every setter stores its value and, through
 * apply, returns this same instance so calls chain. Only the area style can be read back here. The
 * other values sit in private fields whose defaults are full opacity, color 0, visible, and zero
 * for the zoom bounds, count and priority.
 */
package com.cytavel.recommend.component

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.pickupspot.AreaStyle

/**
 * How recommended pick-up spots and their areas are drawn on the map.
 */
class RecommendSpotOptions : IHLRecommendSpotOptions {
    private var fillOpacity = 1f
    private var fillColor = 0
    private var icon: BitmapDescriptor? = null
    private var areaStyle: AreaStyle? = null
    private var visible = true
    private var minZoom = 0
    private var maxZoom = 0
    private var maxCount = 0
    private var priority = 0

    override fun setFillOpacity(fillOpacity: Float) = apply { this.fillOpacity = fillOpacity }

    override fun setFillColor(fillColor: Int) = apply { this.fillColor = fillColor }

    override fun setIcon(bitmapDescriptor: BitmapDescriptor) = apply { icon = bitmapDescriptor }

    /**
     * Until this is called, the area style stays null, and getAreaStyle returns null.
     */
    override fun setAreaStyle(style: AreaStyle) = apply { areaStyle = style }

    override fun setVisible(visible: Boolean) = apply { this.visible = visible }

    override fun setMinZoom(minZoom: Int) = apply { this.minZoom = minZoom }

    override fun setMaxZoom(maxZoom: Int) = apply { this.maxZoom = maxZoom }

    override fun setMaxCount(maxCount: Int) = apply { this.maxCount = maxCount }

    override fun setPriority(priority: Int) = apply { this.priority = priority }

    fun getAreaStyle(): AreaStyle? = areaStyle
}
