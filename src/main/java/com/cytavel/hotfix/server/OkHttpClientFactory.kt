package com.cytavel.hotfix.server

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Makes the client that downloads patch files: a plain client, for patches come from a file host
 * and not from the gateway.
 */
object OkHttpClientFactory {

    fun create(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()
}
