package com.cytavel.library.lego.core

import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.engine.support.ModulePerformance

/**
 * Base of the cards shown inside another card: their id and key, and their performance marks.
 */
abstract class LegoCardHost {

    var id: Int = 0

    var key: String = ""

    val performance: IModulePerformance = ModulePerformance { key }

    open fun getMultiViewType(position: Int): Int = ILayoutBinder.MIN_VIEW_TYPE

    open fun afterDataRefresh() {}
}
