package com.cytavel.platform.balance.model.response

/**
 * A notice of the balance pages: its text, and the page it links to (if any).
 */
class GuideMessage {
    var message: String? = null
    var messageUrl: String? = null
}
