package com.cytavel.magiccube.loader.model

import android.view.Gravity
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener

/**
 * A card dialog to load: the style url and data, where the dialog sits, its dim and how it may be
 * closed, and who takes the card's callNative calls.
 */
class WKInsertLoaderModel {
    var gravity: Int = Gravity.CENTER
        private set
    var url: String? = null
        private set
    var data: HashMap<String, Any> = HashMap()
        private set
    var dimAmount: Float = 0.5f
        private set
    var cancelOnTouchOutside: Boolean = true
        private set
    var cancelable: Boolean = true
        private set
    var callNativeListener: IOnCubeCallNativeListener? = null
        private set

    fun setGravity(gravity: Int) = apply { this.gravity = gravity }
    fun setUrl(url: String?) = apply { this.url = url }
    fun setData(data: HashMap<String, Any>) = apply { this.data = data }
    fun setDimAmount(dimAmount: Float) = apply { this.dimAmount = dimAmount }
    fun setCancelOnTouchOutside(cancel: Boolean) = apply { this.cancelOnTouchOutside = cancel }
    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
    fun setOnCallNativeListener(listener: IOnCubeCallNativeListener?) = apply { this.callNativeListener = listener }

    fun build(): WKInsertLoaderModel = this
}
