package com.cytavel.magiccube.v2.configs

/** The logged-in user as cards see it. */
interface IUserManager {
    fun getUserGuid(): String

    fun getUserToken(): String

    fun getUserNewId(): String

    fun hasLogin(): Boolean

    fun gotoLogin(callback: IOnLoginCallback)

    interface IOnLoginCallback {
        fun onLoginSuccess()

        fun onLoginFailed()
    }
}
