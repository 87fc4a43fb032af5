// Stand-in for the session keeper of the maker's analytics (UBT) SDK, which can't be had: one session id for the process.
package com.cytavel.hiubt.impl

import java.util.UUID

class SessionManager private constructor() {

    /** Made once when the process first asks for it. */
    val sessionId: String = UUID.randomUUID().toString().replace("-", "")

    companion object {
        @JvmField
        val INSTANCE = SessionManager()
    }
}
