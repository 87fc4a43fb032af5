/*
 * Hook that receives a click's action, key and optional data, and answers with a Boolean.
 */
package com.cytavel.library.lego.helper

import android.content.Context

interface ClickInterceptor {
    fun interceptClick(context: Context, action: String, key: String = "", data: Any? = null): Boolean
}
