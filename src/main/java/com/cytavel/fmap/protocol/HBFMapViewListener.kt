package com.cytavel.fmap.protocol

import android.view.View

/**
 * Receives a view built for the map, or null when there is none.
 */
interface HBFMapViewListener {
    fun getViewCallback(view: View?)
}
