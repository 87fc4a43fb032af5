package com.cytavel.networking.http.core.callback

/**
 * Marker of the callbacks that the await helpers tell; a caller implements the ones it wants.
 */
interface ApiCallback
