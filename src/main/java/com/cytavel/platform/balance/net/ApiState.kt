package com.cytavel.platform.balance.net

/**
 * The state of a page's server request, as its page shows it.
 */
object ApiState {

    /**
     * Loading shown or hidden, data shown, nothing to show (with the server's text in [msg]) or
     * failed (with the server's code in [code], 103 for an invalid login).
     */
    enum class State {
        SHOW_LOADING, HIDE_LOADING, SUCCESS, EMPTY, ERROR;

        var msg: String? = null
        var code: Int? = null

        fun with(msg: String?, code: Int?): State = apply {
            this.msg = msg
            this.code = code
        }
    }
}
