package com.cytavel.user.service.services.alipayauth.model

/**
 * The status of a real-name authentication.
 */
class AutonymInfo(val status: Int)
