// Stand-in for Jake Wharton's retrofit2-kotlin-coroutines-adapter, which no registry serves:
// lets a Retrofit service return Deferred<T>, completed by the call's answer.
package com.jakewharton.retrofit2.adapter.kotlin.coroutines

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class CoroutineCallAdapterFactory : CallAdapter.Factory() {

  override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
    if (getRawType(returnType) != Deferred::class.java) return null
    // Unlike the library, raw Deferred throws ClassCastException, not IllegalStateException, and
    // Deferred<Response<T>> is taken as a body type instead of yielding the Response.
    val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
    return object : CallAdapter<Any, Deferred<Any?>> {
      override fun responseType() = bodyType

      override fun adapt(call: Call<Any>): Deferred<Any?> {
        val deferred = CompletableDeferred<Any?>()
        deferred.invokeOnCompletion { if (deferred.isCancelled) call.cancel() }
        call.enqueue(object : Callback<Any> {
          override fun onResponse(call: Call<Any>, response: Response<Any>) {
            if (response.isSuccessful) deferred.complete(response.body())
            else deferred.completeExceptionally(HttpException(response))
          }

          override fun onFailure(call: Call<Any>, t: Throwable) {
            deferred.completeExceptionally(t)
          }
        })
        return deferred
      }
    }
  }
}
