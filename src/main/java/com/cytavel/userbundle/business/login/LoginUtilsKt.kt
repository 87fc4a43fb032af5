/*
 * Gates work on the login state reported by the account service, which is looked up through
 * HelloRouter on every call. A caller can check the state, start a login and wait for a single
 * outcome through a self-removing observer, or keep a long-lived observer that it must later pass
 * to removeLoginObserver. When the lookup yields null, no callback runs: isLoggedIn returns false
 * and observeLogin returns null. saveLoginInfo stands apart: it stores login result fields in
 * preferences and then picks a landing step.
 */
package com.cytavel.userbundle.business.login

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

fun whenLoggedIn(onSuccess: () -> Unit) {
    whenLoggedInOrElse(onFailed = {}, onSuccess = onSuccess)
}

fun whenLoggedInOrElse(onFailed: () -> Unit = {}, onSuccess: () -> Unit) {
    // With no account service found, neither onSuccess nor onFailed runs.
    val service = HelloRouter.getService(IAccountService::class.java) ?: return
    if (service.isLogin()) {
        onSuccess()
    } else {
        onFailed()
    }
}

fun loginThen(context: Context, onSuccess: () -> Unit) {
    loginThenOrCancel(context, onLoginFailed = {}, onSuccess = onSuccess)
}

fun loginThenOrCancel(context: Context, onLoginFailed: () -> Unit = {}, onSuccess: () -> Unit) {
    val service = HelloRouter.getService(IAccountService::class.java) ?: return
    if (service.isLogin()) {
        onSuccess()
    } else {
        // The observer unregisters itself on its first event, so one login attempt fires at most
        // one callback; cancel, failure and logout all map to onLoginFailed.
        service.registerObserver(object : IAccountService.Observer {
            override fun onLoginSuccess() {
                service.unregisterObserver(this)
                onSuccess()
            }

            override fun onLoginCancel() {
                service.unregisterObserver(this)
                onLoginFailed()
            }

            override fun onLoginFailure() {
                service.unregisterObserver(this)
                onLoginFailed()
            }

            override fun onLogout() {
                service.unregisterObserver(this)
                onLoginFailed()
            }

        })
        // The observer is registered before login starts, so an outcome reported during startLogin
        // is not missed.
        service.startLogin(context)
    }
}

/**
 * If the user is already logged in, onLoginSuccess runs at once and the observer is still
 * registered. It stays registered, and may fire repeatedly, until it is passed to
 * removeLoginObserver.
 */
fun observeLogin(onLoginFailed: () -> Unit = {}, onLoginSuccess: () -> Unit): IAccountService.Observer?{
    val service = HelloRouter.getService(IAccountService::class.java) ?: return null
    if(service.isLogin()){
        onLoginSuccess()
    }
    val observer = object : IAccountService.Observer {
        override fun onLoginSuccess() {
            // invokes the callback parameter, not this member
            onLoginSuccess.invoke()
        }

        // A cancelled login triggers neither callback.
        override fun onLoginCancel() {
        }

        override fun onLoginFailure() {
            onLoginFailed()
        }

        override fun onLogout() {
            onLoginFailed()
        }

    }
    service.registerObserver(observer)
    return observer
}

/**
 * Null observer or missing service makes this a no-op.
 */
fun removeLoginObserver(observer: IAccountService.Observer?){
    val service = HelloRouter.getService(IAccountService::class.java)
    if(service != null && observer != null){
        service.unregisterObserver(observer)
    }
}

fun isLoggedIn(): Boolean {
    val service = HelloRouter.getService(IAccountService::class.java) ?: return false
    return service.isLogin()
}

/**
 * Returns silently if context or info is null; otherwise it overwrites info.mobile with phone
 * before anything is stored.
 */
fun saveLoginInfo(context: Context?, phone: String, info: LoginInfo?) {
    if (context == null || info == null) return
    info.mobile = phone
    SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").putBoolean2("key_is_need_mock_video_land", info.mockVideoFlag)
    SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").putString2("key_miaowa_nickname_info", info.nickname)
    SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").putString2("key_miaowa_avatar_info", info.avatar)
    SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").putString2("key_miaowa_phone_info", info.phone)
    SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").putObject("key_miaowa_id", info.id)
    SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").putString2("loadingSceneCode", "${info.loadingSceneCode}")
    SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").putString2("key_is_new_user", "${info.isNewUser}")
    EasyBikeLog.debug("landing", "isNewUser = ${info.isNewUser}, livingSceneCode = ${info.livingSceneCode}")
    // New user with livingSceneCode 1 gets a finish broadcast with showOldLanding true. Code 3
    // opens /pet/landMap. Any other code sends nothing. Returning users get the broadcast with
    // showOldLanding equal to mockVideoFlag.
    if (info.isNewUser) {
        if (info.livingSceneCode == 1) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.hello.pet.landing.finish").also { it.putExtra("showOldLanding", true) })
        } else if (info.livingSceneCode == 3) {
            val request = HelloRouter.buildPathRequest(context, "/pet/landMap")
            // A null cardRemind is sent as an empty string.
            request.putExtra("cardRemind", info.cardRemind ?: "")
            request.putExtra("cardStatus", info.isCard)
            request.start()
        }
    } else {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.hello.pet.landing.finish").also { it.putExtra("showOldLanding", info.mockVideoFlag) })
    }
    // These three share entries live in the default preferences, not in sp_miaowa_shareinfo, and
    // are blanked after the landing step.
    SharedPrefs.getInstance(context).putString2("UM_KEY_SHARE_USER_ID", "")
    SharedPrefs.getInstance(context).putString2("UM_KEY_SHARE_FORM", "")
    SharedPrefs.getInstance(context).putString2("UM_KEY_SHARE_ID", "")
}
