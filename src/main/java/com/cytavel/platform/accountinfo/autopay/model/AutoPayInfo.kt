package com.cytavel.platform.accountinfo.autopay.model

/**
 * The user's auto-pay (no-password payment) state as the server gives it.
 */
class AutoPayInfo
