/*
 * Records a card load's progress as named, timestamped steps in a synchronized list, so adds from
 * several threads keep one shared order. Each on-method appends exactly one entry. Failure steps
 * carry only their code. sessionType appears only in the apply, build-start, build-end,
 * render-start and render-end names.
 */
package com.cytavel.magiccube.v2.reports.session

import java.util.UUID

/**
 * One load of a card: an id and the steps it went through, in order, with their times.
 */
class SessionInfo(val sessionId: String = UUID.randomUUID().toString()) {

    /** Steps as "name" or "name:code", each with its time in milliseconds. */
    val steps: MutableList<Pair<String, Long>> = java.util.Collections.synchronizedList(mutableListOf())

    /**
     * Uses wall-clock millis, so gaps give durations: parseStart at 1000 and parseSuccess at 1040
     * means 40 ms of parsing.
     */
    private fun step(name: String) {
        steps.add(name to System.currentTimeMillis())
    }

    /**
     * Compares ids only; distinct objects sharing an id count as one session.
     */
    fun isSameSession(other: SessionInfo): Boolean = sessionId == other.sessionId

    fun onLoadStart() = step("loadStart")
    fun onLoadFailed(code: Int, message: String) = step("loadFailed:$code")
    fun onStyleLoadFailed(code: Int, message: String) = step("styleLoadFailed:$code")
    fun onUsePreload() = step("usePreload")
    fun onCacheHit() = step("cacheHit")
    fun onStyleDownloaded() = step("styleDownloaded")
    fun onParseStart() = step("parseStart")
    fun onParseSuccess() = step("parseSuccess")
    fun onParseError(code: Int, message: String) = step("parseError:$code")
    fun onApplyStart(sessionType: Int) = step("applyStart:$sessionType")
    fun onNodeBuildStart(sessionType: Int) = step("nodeBuildStart:$sessionType")
    fun onNodeBuildEnd(sessionType: Int) = step("nodeBuildEnd:$sessionType")
    fun onNodeBuildFailed(code: Int, message: String, sessionType: Int) = step("nodeBuildFailed:$code")
    fun onRenderStart(sessionType: Int) = step("renderStart:$sessionType")
    fun onRenderEnd(sessionType: Int) = step("renderEnd:$sessionType")
    fun onRenderFailed(code: Int, message: String, sessionType: Int) = step("renderFailed:$code")
}
