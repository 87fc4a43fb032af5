/*
 * An extension on network responses that clears the stored token on a token error when one is
 * stored, then returns the response's own success flag. Java callers reach it through the
 * ResponseChecker class.
 */
@file:JvmName("ResponseChecker")

package com.hello.pet.support.servicemanager

import android.text.TextUtils

import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.networking.http.core.HiResponse

/**
 * token失效且本地仍有token时清除本地token
 */
fun <T> HiResponse<T>.checkResponseSuccess(): Boolean {
    // TextUtils.isEmpty treats null and "" alike, so clearToken runs only when a non-empty token
    // exists.
    if (this.isTokenError() && !TextUtils.isEmpty(DbAccessorManager.getInstance().getUserAccessor().getToken())) {
        DbAccessorManager.getInstance().getUserAccessor().clearToken()
    }
    return this.isSuccess()
}
