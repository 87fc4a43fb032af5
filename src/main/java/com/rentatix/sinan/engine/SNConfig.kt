package com.rentatix.sinan.engine

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * What the template manager needs: the platform gateway for frequency checks and survey answers,
 * the client and base URL that template files are fetched from, and the starter of template links.
 */
class SNConfig(
    val platformRetrofit: Retrofit,
    val okHttpClient: OkHttpClient,
    val templateBaseUrl: String,
    val snLinkStarter: SNLinkStarter
)
