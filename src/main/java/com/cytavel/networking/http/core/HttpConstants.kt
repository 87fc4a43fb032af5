/*
 * Holds the same base URL that HttpClientManager writes literally into each Retrofit.
 */
package com.cytavel.networking.http.core

const val BASE_URL = "http://base/"
