/*
 * Turns a Retrofit Call into a suspending request and routes its outcome to optional ApiCallback
 * listeners. Each public await function forwards to awaitHiResponseInner with a throw flag and
 * skip flags. The inner function enqueues the call and resumes the coroutine with either the body
 * or an exception. When the body is a HiResponse, it picks the success, token-error or failure
 * callback by its flags and runs it on Dispatchers.IO before returning the body. A request
 * exception becomes a HiResponse with isException set and a negative code, unless the caller asked
 * to throw or the declared body type cannot hold that response.
 */
package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.networking.http.core.callback.ApiFailedCallback
import com.cytavel.networking.http.core.callback.ApiSuccessCallback
import com.cytavel.networking.http.core.callback.NotLoginCallback
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 通过 [Retrofit.create] 创建接口 [T] 的实现。
 */
inline fun <reified T> Retrofit.createService(): T {
    // The reified type lets a caller write retrofit.createService<Api>() with no class argument.
    return create(T::class.java)
}

/**
 * 不带回调的版本，等同于 [awaitHiResponseWithCallback] 传入 null。
 */
suspend fun <T : Any> Call<T>.awaitHiResponse(): T {
    // Passes no callback and shouldThrowWhenException false, so the skip flags have no effect and
    // an exception comes back as an error HiResponse.
    return awaitHiResponseInner(this,false, null, skipCallback_skipResponse = false, skipCallback_Success = false, skipCallback_TokenError = false, skipCallback_Failed = false)
}

/**
 * 挂起等待请求结果。结果为 HiResponse 时按成功、token 错误、其他错误回调 [callback]；
 * 请求异常时回调 onApiFailed，并返回带错误码的 HiResponse。
 * @param callback 回调接口
 */
suspend fun <T : Any> Call<T>.awaitHiResponseWithCallback(callback: ApiCallback?=null): T {
    return awaitHiResponseInner(this,false, callback, skipCallback_skipResponse = false, skipCallback_Success = false, skipCallback_TokenError = false, skipCallback_Failed = false)
}

/**
 * 同 [awaitHiResponseWithCallback]，可分别跳过成功、token 错误和失败的回调。
 */
suspend fun <T : Any> Call<T>.awaitHiResponseWithOptions(
    callback: ApiCallback? = null,
    skipCallback_skipResponse:Boolean=false,
    skipCallback_Success: Boolean = false,
    skipCallback_TokenError: Boolean = false,
    skipCallback_Failed: Boolean = false,
): T {
    return awaitHiResponseInner(this,false, callback, skipCallback_skipResponse, skipCallback_Success, skipCallback_TokenError, skipCallback_Failed)
}

/**
 * 同 [awaitHiResponseWithOptions]，但请求异常时在回调之后抛出该异常。
 */
@Deprecated("应该没人用了。异常直接走onApiFailed")
suspend fun <T : Any> Call<T>.awaitHiResponseOrThrow(
    callback: ApiCallback? = null,
    skipCallback_skipResponse:Boolean,
    skipCallback_Success: Boolean,
    skipCallback_TokenError: Boolean,
    skipCallback_Failed: Boolean
): T {
    // The only entry point that passes true for shouldThrowWhenException.
    return awaitHiResponseInner(this, true,callback, skipCallback_skipResponse, skipCallback_Success, skipCallback_TokenError, skipCallback_Failed)
}

/**
 * 同 [awaitHiResponseWithOptions]，只有 callback 带默认值。
 */
@Deprecated("因为kotlin重写的bug，不能设置默认参数值，会导致方法名冲突，会找不到方法，换个名字awaitHiResponseWithCallbackOption")
suspend fun <T : Any> Call<T>.awaitHiResponseCompat(
    callback: ApiCallback? = null,
    skipCallback_skipResponse:Boolean,
    skipCallback_Success: Boolean,
    skipCallback_TokenError: Boolean,
    skipCallback_Failed: Boolean
): T {
    return awaitHiResponseInner(this,false, callback, skipCallback_skipResponse, skipCallback_Success, skipCallback_TokenError, skipCallback_Failed)
}

//方式1：消化一次异常，返回带错误码的 HiResponse；
//方式2：shouldThrowWhenException 为 true 时抛出异常，外部自己catch 再处理 .注意协程异常传递原理啊
private suspend fun <T : Any> awaitHiResponseInner(
    callRxJava: Call<T>,
    shouldThrowWhenException:Boolean,
    callback: ApiCallback?,
    skipCallback_skipResponse: Boolean,
    skipCallback_Success: Boolean,
    skipCallback_TokenError: Boolean,
    skipCallback_Failed: Boolean
): T {
    try {
        var hiResponse= suspendCancellableCoroutine<T> { continuation ->
            continuation.invokeOnCancellation {
                try {
                    callRxJava.cancel() //调用了call的cancel 方法
                }catch (ex:Throwable){
                }
            }

            // enqueue runs the request asynchronously; one of the two callbacks below resumes the
            // continuation, at most once.
            callRxJava.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    if (response.isSuccessful()) { // 如果不是onFail的200-300之间
                        val body = response.body()
                        if (body == null) { // 如果返回真没有数据？
                            // The Invocation tag Retrofit attaches to the request names the
                            // service method, for example Api.getUser, for the error message.
                            val invocation: Method = call.request().tag(Invocation::class.java)!!.method()
                            val e = IOException(
                                "Response from " +
                                        invocation.declaringClass.name +
                                        '.'.toString() +
                                        invocation.name +
                                        " was null but response body type was declared as non-null"
                            )
                            if (!call.isCanceled()) { // 请求已取消则不再恢复
                                continuation.resumeWithException(e)
                            }
                        } else {
                            if (!call.isCanceled()) {
                                continuation.resume(body)
                            }
                        }
                    } else {// 非 2xx，以 HttpException 结束
                        if (!call.isCanceled()) {
                            // A 404, for example, resumes with HttpException, which the catch
                            // below maps to code -10001.
                            continuation.resumeWithException(HttpException(response))
                        }
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    if (!call.isCanceled()) {
                        continuation.resumeWithException(t)
                    }
                }
            })
        }
        // Only HiResponse bodies trigger callbacks; any other body type is returned unchanged.
        if(hiResponse is HiResponse<*>) {
            if(hiResponse.isSuccess){
                if(!skipCallback_Success && callback != null){
                    // withContext suspends until the listener returns, so the body reaches the
                    // caller only after the callback has run on the IO dispatcher.
                    withContext(Dispatchers.IO){
                        if (callback is ApiSuccessCallback) {
                            // A failing listener is logged and swallowed so the response still
                            // reaches the caller, while cancellation is rethrown so the coroutine
                            // can stop.
                            try {
                                callback.onApiSuccess(hiResponse.data)
                            } catch (ex: CancellationException) {
                                throw ex
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    }
                }
            }else{
                // A token error goes only to a NotLoginCallback; onApiFailed is not called for it.
                if(hiResponse.isTokenError){
                    if(!skipCallback_TokenError){
                        withContext(Dispatchers.IO){
                            if (callback != null && callback is NotLoginCallback) {
                                callback.notLoginOrTokenInvalid()
                            }

                        }
                    }
                }else{
                    if(!skipCallback_Failed){
                        withContext(Dispatchers.IO){
                            if (callback != null && callback is ApiFailedCallback) {
                                // For a server-side failure, code and msg come from the response
                                // body itself.
                                callback.onApiFailed(hiResponse.code, hiResponse.msg)
                            }
                        }
                    }
                }
            }
        }

        return hiResponse
    } catch (ex: CancellationException) {
        ex.printStackTrace()
        // Cancellation is rethrown before the generic catch, so it is never turned into an error
        // response.
        throw ex
    } catch (e: Exception) {
        //暴露异常
        e.printStackTrace()
        // The body class the service method declares for its Call: a subclass of HiResponse gets
        // an error response of that class, so the caller can use it as its T.
        val bodyType = (callRxJava.request().tag(Invocation::class.java)?.method()?.genericReturnType as? ParameterizedType)?.actualTypeArguments?.get(0)
        val bodyClass = ((bodyType as? ParameterizedType)?.rawType ?: bodyType) as? Class<*>
        // newInstance needs a public no-argument constructor on the subclass; when bodyClass is
        // null or not a HiResponse, a plain HiResponse is used.
        var hiThrowableResponse : HiResponse<Any> = if (bodyClass != null && HiResponse::class.java.isAssignableFrom(bodyClass)) bodyClass.newInstance() as HiResponse<Any> else HiResponse<Any>()
        // DataErrorException is checked first and gets -10002; HTTP status, I/O and
        // HttpErrorCodeException errors get -10001; any other exception gets -999999.
        var errorCode= if (e is DataErrorException) {
            -10002
        } else if (e is HttpException || e is IOException || e is HttpErrorCodeException) {
            -10001
        } else {
            -999999
        }
        hiThrowableResponse.code= errorCode
        // msg is left empty, so onApiFailed receives only the code to tell these cases apart.
        hiThrowableResponse.msg= ""
        hiThrowableResponse.isException=true
        // A failure from an exception honours the same skipCallback_Failed flag as a server-side
        // failure.
        if(!skipCallback_Failed){
            withContext(Dispatchers.IO){
                if (callback != null && callback is ApiFailedCallback) {
                    callback.onApiFailed(hiThrowableResponse.code, hiThrowableResponse.msg)
                }
            }
        }

        // Otherwise the error is absorbed. The caller gets a HiResponse with isException true and
        // an empty msg, cast to T, so callers should check isException rather than rely on a
        // catch. A body type that cannot hold a HiResponse gets the exception instead.
        if(shouldThrowWhenException || (bodyClass != null && !bodyClass.isInstance(hiThrowableResponse))) throw e
        else return hiThrowableResponse as T

    }
}
