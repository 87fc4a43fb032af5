/*
 * Fallback user manager that always reports the user as logged in, returns empty GUID and new-ID
 * strings, takes its token from a new MagicRequest, and has gotoLogin report success immediately.
 */
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.net.request.MagicRequest

class DefaultUserManager : IUserManager {
    override fun getUserGuid(): String {
        return ""
    }

    override fun getUserToken(): String {
        return MagicRequest().getToken()
    }

    override fun getUserNewId(): String {
        return ""
    }

    override fun hasLogin(): Boolean {
        return true
    }

    override fun gotoLogin(callback: IUserManager.IOnLoginCallback) {
        callback.onLoginSuccess()
    }
}
