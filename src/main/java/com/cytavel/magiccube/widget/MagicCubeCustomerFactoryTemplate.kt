package com.cytavel.magiccube.widget

import android.content.Context
import android.view.View

/**
 * Makes the view of a node type in place of the engine's own (CubeConfig.templates, by type).
 */
fun interface MagicCubeCustomerFactoryTemplate {
    fun createView(context: Context): View
}
