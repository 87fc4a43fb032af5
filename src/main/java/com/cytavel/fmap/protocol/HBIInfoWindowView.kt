package com.cytavel.fmap.protocol

import android.content.Context
import android.view.View

/**
 * Supplies the info window and marker views of a map layout, registered under getResId().
 */
interface HBIInfoWindowView {

    fun getInfoWindowView(context: Context, paramsJson: Map<String, Any>?, actionCallback: HBFMapActionListener): View

    /** Hands the marker view to listener, which may get it later. */
    fun getMarkView(context: Context, paramsJson: Map<String, Any>?, listener: HBFMapViewListener, actionCallback: HBFMapActionListener?)

    fun getResId(): String
}
