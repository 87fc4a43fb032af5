package com.cytavel.magiccube.v2.customer

import android.view.View

/** Makes the components of one name for one card (CubeConfig.customFactories). */
interface IWKLocalComponentFactory<V : View> {
    fun create(): IWKGlobalComponentService<V>
}
