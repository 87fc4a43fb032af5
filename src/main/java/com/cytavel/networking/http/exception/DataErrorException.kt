package com.cytavel.networking.http.exception

import java.io.IOException

/**
 * The gateway's answer could not be read as the envelope the service declares.
 */
class DataErrorException(message: String, cause: Throwable? = null) : IOException(message, cause)
