/*
 * Holds one Retrofit instance, set through setRetrofit, from which createService builds service
 * implementations.
 */
package com.cytavel.platform.accountinfo.net

import retrofit2.Retrofit

object ApiServiceHolder {
    private lateinit var retrofit2: Retrofit

    /**
     * Calling this before setRetrofit throws UninitializedPropertyAccessException, since retrofit2
     * is lateinit.
     */
    fun<T> createService(serviceClass: Class<T>) : T {
        return retrofit2.create(serviceClass)
    }

    fun setRetrofit(retrofit: Retrofit) {
        this.retrofit2 = retrofit
    }
}
