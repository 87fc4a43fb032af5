package com.cytavel.library.lego.helper.grid.helper

/**
 * A mask guide over a page: shown when added, finished when removed.
 */
interface ISpotLightGuide {
    fun onShowGuide()

    fun onFinishGuide()
}
