package com.cytavel.library.lego.core

import com.cytavel.library.lego.engine.LayoutConfig

/**
 * The layout of a card's items: their type, the spans of the page's grid an item takes
 * (widthInfo, 0 for the whole row) and the fixed item height in pixels (heightInfo, 0 to wrap).
 */
class LayoutModel(var layoutType: LayoutType = LayoutType.SIMPLE) {

    var widthInfo: Int = 0

    var heightInfo: Int = 0

    val itemHeight: Int
        get() = heightInfo

    fun setHeaderHeight(height: Int) {
        heightInfo = height
    }

    /**
     * Takes the given model's type and sizes; an item without a width takes the config's whole
     * row.
     */
    fun setup(model: LayoutModel, config: LayoutConfig?) {
        layoutType = model.layoutType
        heightInfo = model.heightInfo
        widthInfo = if (model.widthInfo > 0) model.widthInfo else config?.spanCount ?: 1
    }

    companion object {
        @JvmStatic
        fun newInstance(type: LayoutType): LayoutModel = LayoutModel(type)
    }
}
