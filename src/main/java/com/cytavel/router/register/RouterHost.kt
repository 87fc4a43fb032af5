package com.cytavel.router.register

/**
 * Scheme and host of the app's own routes; a null part falls back to the router's default.
 */
class RouterHost(var scheme: String? = null, var host: String? = null)
