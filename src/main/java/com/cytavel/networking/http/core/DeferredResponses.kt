/*
 * Awaits a deferred HiResponse and reports its outcome through callbacks. Token errors go to a
 * NotLoginCallback and API failures to an ApiFailedCallback, both on the main dispatcher, and the
 * response is still returned afterwards. Any exception other than cancellation is caught, printed
 * if its category's flag is set, and replaced by an empty HiResponse flagged isException.
 */
package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.networking.http.core.callback.ApiFailedCallback
import com.cytavel.networking.http.core.callback.NotLoginCallback
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException

@JvmOverloads
suspend fun <T> Deferred<HiResponse<T>>?.awaitResponse(callback: ApiCallback? = null): HiResponse<T>? {
    return awaitResponse(callback, false, false, false, false)
}

suspend fun <T> Deferred<HiResponse<T>>?.awaitResponse(callback: ApiCallback? = null,
                                                       printDataError: Boolean,
                                                       printApiError: Boolean,
                                                       printCodeError: Boolean,
                                                       printBaseApiException: Boolean): HiResponse<T>? {

    try {
        val response = this?.await()
        // A null receiver makes this throw, and the generic catch below turns that into a -999999
        // response.
        if (response!!.isTokenError) {
            withContext(Dispatchers.Main) {
                if (callback != null && callback is NotLoginCallback) {
                    callback.notLoginOrTokenInvalid()
                }
            }
        } else if (response.isApiFailed) {
            withContext(Dispatchers.Main) {
                if (callback != null) {
                    // 接口异常
                    if (callback is ApiFailedCallback) {
                        callback.onApiFailed(response.code, response.msg)
                    }
                }
            }
        }
        return response
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Each flag governs one exception family; for example, an IOException is printed only when
        // printApiError is true.
        val print = when (e) {
            is DataErrorException -> printDataError
            is HttpErrorCodeException -> printCodeError
            is HttpException, is IOException -> printApiError
            else -> printBaseApiException
        }
        if (print) e.printStackTrace()
        val response = HiResponse<T>()
        // -10002 means a data error and -10001 means a network or HTTP error. Anything else is
        // -999999. CancellationException is rethrown above and never reaches here.
        response.code = when (e) {
            is DataErrorException -> -10002
            is HttpException, is IOException, is HttpErrorCodeException -> -10001
            else -> -999999
        }
        response.msg = ""
        response.isException = true
        return response
    }
}
