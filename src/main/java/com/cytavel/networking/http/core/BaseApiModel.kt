package com.cytavel.networking.http.core

/**
 * Base of the request models posted to the gateway; the converter adds "action" and the token.
 */
open class BaseApiModel
