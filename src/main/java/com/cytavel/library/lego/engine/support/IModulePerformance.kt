/*
 * Declares paired start and end markers for a module's whole run, its layout phase and its draw
 * phase, plus hooks that record exceptions from module work or drawing.
 */
package com.cytavel.library.lego.engine.support

/**
 * @description Module 中的 LayoutViewAdapter 需要提供一些性能方面的埋点
 */
interface IModulePerformance {

    fun markModuleStart()

    fun markModuleException(e: Exception)

    fun markModuleDrawException(e: Exception, logTemplate: String = "")

    fun markModuleEnd()

    fun markLayoutStart()

    fun markLayoutEnd()

    fun markDrawStart()

    fun markDrawEnd()
}
