/*
 * Suspending helpers that wait for a Retrofit Call or a Deferred HiResponse. Each passes the
 * optional ApiCallback to the networking core's await helpers and returns what they produce.
 */
package com.cytavel.taskcenter.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.networking.http.core.awaitResponse
import com.cytavel.networking.http.core.callback.ApiCallback
import kotlinx.coroutines.Deferred
import retrofit2.Call

suspend fun <T : Any> Call<T>.awaitCall(callback: ApiCallback? = null, tag: String): T {
    System.currentTimeMillis()
    val result = awaitHiResponseWithCallback(callback)
    val isHiResponse = result is HiResponse<*>
    return result
}

/**
 * The result is nullable, so callers must handle a null HiResponse.
 */
suspend fun <T> Deferred<HiResponse<T>>.awaitDeferred(callback: ApiCallback? = null, tag: String): HiResponse<T>? {
    System.currentTimeMillis()
    return awaitResponse(callback)
}
