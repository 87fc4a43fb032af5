package com.cytavel.networking.http.exception

import java.io.IOException

/**
 * The gateway answered with an HTTP status outside 2xx.
 */
class HttpErrorCodeException(val httpCode: Int, message: String) : IOException(message)
