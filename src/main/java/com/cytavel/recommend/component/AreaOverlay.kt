/*
 * Draws one area polygon on the map from a shape string and answers whether points fall inside it.
 * The constructor takes its colours and stroke width from the options' area style if one is set,
 * otherwise it keeps the defaults. It then parses the coordinates and adds the polygon, and clear
 * or removePolygon take it off the map. Any parse or map error in the constructor is printed and
 * leaves no polygon.
 */
package com.cytavel.recommend.component

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.pickupspot.AreaInfo
import com.cytavel.map.model.recommend.AoiInfo

class AreaOverlay(
    private val context: Context?,
    private val aMap: AMap,
    recommendSpotOptions: RecommendSpotOptions,
    info: AoiInfo?
) {
    private var items: MutableList<AreaItem>? = null
    private var areaInfo: AreaInfo? = null
    private var polygon: Polygon? = null
    private var fillColor = 0x5969BDFF
    private var strokeColor = -0x1ab46101
    private var strokeWidth = 1

    init {
        try {
            val areaStyle = recommendSpotOptions.getAreaStyle()
            if (areaStyle != null) {
                fillColor = areaStyle.fillColor
                strokeColor = areaStyle.strokeColor
                strokeWidth = areaStyle.strokeWidth
            }
            if (items == null) {
                items = ArrayList()
            }

            // shape holds "lon lat" pairs separated by commas inside the first innermost parentheses
            info?.shape?.let {
                // Picks the "(" nearest before the first ")". For "POLYGON((116.1 39.9,116.2
                // 39.9,116.2 40.0))" that is the inner "(", so the substring is "116.1 39.9,116.2
                // 39.9,116.2 40.0".
                val start = it.lastIndexOf("(", it.indexOf(")"))
                val end = it.indexOf(")")
                // When no ")" exists, start and end are both -1 and this fails, so nothing is
                // drawn.
                if (start + 1 < it.length && end <= it.length && start + 1 < end) {
                    val latlonStr = it.substring(start + 1, end)
                    val latlonArray = latlonStr.split(",")
                    val latlonList = ArrayList<LatLng>()

                    for (item in latlonArray) {
                        // Pairs must be exactly "lon lat"; a space after a comma gives three parts
                        // and that point is skipped, while a non-numeric part throws and is caught
                        // below.
                        val lonLat = item.split(" ")
                        if (lonLat.size == 2) {
                            val lat = lonLat[1].toDouble()
                            // The string stores longitude first, but LatLng takes latitude first,
                            // so "116.1 39.9" becomes LatLng(39.9, 116.1).
                            val lon = lonLat[0].toDouble()
                            val latLng = LatLng(lat, lon)
                            latlonList.add(latLng)
                        }
                    }
                    if (polygon == null) {
                        polygon = aMap.addPolygon(
                            PolygonOptions().addAll(latlonList)
                                .fillColor(fillColor)
                                .strokeColor(strokeColor)
                                .strokeWidth(strokeWidth.toFloat())
                        )
                    } else {
                        polygon!!.setPoints(latlonList)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clear() {
        areaInfo = null
        removePolygon()
    }

    fun removePolygon() {
        if (polygon != null) {
            polygon!!.remove()
            polygon = null
        }
    }

    /**
     * Returns false once the polygon is removed or if it was never drawn.
     */
    @Synchronized
    fun containsPoint(lng: LatLng?): Boolean {
        return if (polygon != null) {
            polygon!!.contains(lng)
        } else {
            false
        }
    }

    companion object {
        private const val TAG = "HLAreaOverlay"
    }
}
