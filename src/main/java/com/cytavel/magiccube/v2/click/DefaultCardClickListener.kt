/*
 * Routes a card click URL to one consumer: the constructor callback if set, else the config's
 * click listener, with the global click handler as fallback when that listener is absent or
 * returns false.
 */
package com.cytavel.magiccube.v2.click

import android.view.View
import com.cytavel.magiccube.parser.CubeGlobalHandlers
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.configs.CubeConfig2

/**
 * 默认的点击事件监听
 */
class DefaultCardClickListener : IOnCardClickListener {

    constructor(config: CubeConfig2?, callback: ((String) -> Unit)?) {
        this.config = config
        this.callback = callback
    }

    private var config: CubeConfig2? = null

    private val callback: ((String) -> Unit)?

    override fun onCardClick(widget: BaseWidget<View>, url: String) {

        // A set callback consumes the URL and returns early, skipping both later paths.
        callback?.let {
            it.invoke(url)
            return
        }


        if (config?.clickListener != null) {

            if (!config!!.clickListener!!.onCubeClick(url)) {
                CubeGlobalHandlers.clickHandler?.invoke(url)
            }
        } else {
            CubeGlobalHandlers.clickHandler?.invoke(url)
        }

    }


}
