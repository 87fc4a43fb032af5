/*
 * A non-empty stored user token counts as logged in, and clearing the user accessor ends that
 * state.
 */
package com.cytavel.middle.securitycenter.net.state

import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DbAccessorManager

fun isLoggedIn(): Boolean {
    return !TextUtils.isEmpty(DbAccessorManager.getInstance().userAccessor.token)
}

fun clearLogin() {
    DbAccessorManager.getInstance().userAccessor.clear()
}
