package com.cytavel.userbundle.config

/**
 * The server's codes that the user module answers in its own way.
 */
object ErrorCodes {
    /** The account may not withdraw in its present state. */
    const val ACCOUNT_STATUS_ERROR = 3003

    /** Withdrawing now needs the notice the server sent to be shown. */
    const val WITHDRAW_NOTICE = 3004
}
