/*
 * Records uptime-clock timestamps when each phase starts and turns them into costs when it ends,
 * while exceptions go straight to the logger, tagged with the key read at call time. Each end call
 * must follow its own start. An end with no start subtracts zero and so yields the whole uptime.
 */
package com.cytavel.library.lego.engine.support

import android.os.SystemClock
import com.cytavel.library.lego.utils.LegoLogger

/**
 * Times a card's module, layout and draw phases and reports the exceptions they hit.
 */
class ModulePerformance(private val key: () -> String) : IModulePerformance {

    private var moduleStart = 0L
    private var layoutStart = 0L
    private var drawStart = 0L

    /**
     * Costs stay zero until the first end call, and each later start and end pair overwrites them
     * rather than adding to them.
     */
    var moduleCost = 0L
        private set
    var layoutCost = 0L
        private set
    var drawCost = 0L
        private set

    override fun markModuleStart() {
        moduleStart = SystemClock.uptimeMillis()
    }

    override fun markModuleException(e: Exception) {
        LegoLogger.error(key(), "module", e)
    }

    override fun markModuleDrawException(e: Exception, logTemplate: String) {
        LegoLogger.error(key(), logTemplate, e)
    }

    override fun markModuleEnd() {
        moduleCost = SystemClock.uptimeMillis() - moduleStart
    }

    override fun markLayoutStart() {
        layoutStart = SystemClock.uptimeMillis()
    }

    override fun markLayoutEnd() {
        layoutCost = SystemClock.uptimeMillis() - layoutStart
    }

    override fun markDrawStart() {
        drawStart = SystemClock.uptimeMillis()
    }

    override fun markDrawEnd() {
        drawCost = SystemClock.uptimeMillis() - drawStart
    }
}
