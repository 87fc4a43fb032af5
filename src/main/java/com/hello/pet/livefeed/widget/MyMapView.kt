/*
 * A map view whose release is guarded by a flag. The flag is set before onDestroy runs, so any
 * later onMyDestroy returns at once.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import com.amap.api.maps2d.MapView

/**
 * 2D地图控件：页面销毁时经 [onMyDestroy] 释放地图，重复调用只释放一次
 */
class MyMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MapView(context, attrs) {
    private var destroyed = false

    fun onMyDestroy() {
        if (destroyed) return
        destroyed = true
        onDestroy()
    }
}
