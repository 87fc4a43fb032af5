package com.cytavel.library.lego.helper.grid.helper

/**
 * Holds the one mask guide shown at a time; adding another finishes the one before.
 */
object SpotLightHelper {

    private var guide: ISpotLightGuide? = null

    @JvmStatic
    fun addGuide(guide: ISpotLightGuide) {
        removeGuide()
        this.guide = guide
        guide.onShowGuide()
    }

    @JvmStatic
    fun removeGuide() {
        guide?.onFinishGuide()
        guide = null
    }
}
