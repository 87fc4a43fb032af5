/*
 * Lets callers write retrofit.create<Api>() instead of passing a Class object.
 */
package com.cytavel.networking.http.core

import retrofit2.Retrofit

inline fun <reified T> Retrofit.create(): T {
    return create(T::class.java)
}
