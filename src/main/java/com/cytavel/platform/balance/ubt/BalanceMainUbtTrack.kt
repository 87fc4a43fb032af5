/*
 * Tracks the notice card: what it shows, and which notice was tapped along with its link and
 * position.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.platform.balance.model.response.GuideMessage

/**
 * Tracking of the balance pages' notice card: its notices shown, and a notice clicked.
 */
object BalanceMainUbtTrack {

    fun noticeCardExpose(fromPage: String?, messages: List<GuideMessage>) {
        // Notices are joined by "|", so "A" and "B" give "A|B"; a notice with no text still adds
        // an empty part.
        UbtUtil.addPlatformCustomEvent("balance_notice_expose",
            mapOf("fromPage" to fromPage.orEmpty(), "messages" to messages.joinToString("|") { it.message.orEmpty() }))
    }

    /**
     * The position is sent as given, together with the number of notices.
     */
    fun noticeCardClick(fromPage: String?, messages: List<GuideMessage>, message: GuideMessage, position: Int) {
        UbtUtil.addPlatformClickBtn("platform_balance", "balance_notice",
            mapOf("fromPage" to fromPage.orEmpty(), "count" to messages.size.toString(), "message" to message.message.orEmpty(),
                "messageUrl" to message.messageUrl.orEmpty(), "position" to position.toString()))
    }
}
