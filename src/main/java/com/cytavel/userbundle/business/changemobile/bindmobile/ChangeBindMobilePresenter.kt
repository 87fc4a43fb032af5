/*
 * Drives binding a new mobile number and confirming the old one for the logged-in account. A bind
 * request runs on the presenter's coroutine. On success it merges the returned credentials into
 * the stored user info and reinitialises NetManager with them. It then broadcasts the new mobile
 * and either hands off to the zm-free check or finishes the view. A 6005 response goes through
 * identity verification, whose success callback resends the same request, while verifyOldMobile
 * confirms the old mobile from the stored user info and then makes the same zm-free-or-finish
 * choice.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.corebundle.net.NetManager
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.json.JsonParser
import com.cytavel.publicbundle.utils.RegisterIdUtil
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.verify.IdentityVerifier
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileBindAction
import com.cytavel.userbundle.business.confirmphone.ConfirmPhoneService
import com.cytavel.userbundle.business.confirmphone.model.api.ConfirmOldMobileBindAction
import com.cytavel.userbundle.business.login.check.zmfree.ZmFreeLoginCheckPresenter
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.environment.UserEnvironmentManager
import com.cytavel.userbundle.utils.AccountStatusUtils
import kotlinx.coroutines.launch

/**
 * coroutine, lifecycleOwner, getString and onApiFailed come from LoginRedirectPresenter or its
 * supertypes; the same view is handed to the zm-free presenter.
 */
class ChangeBindMobilePresenter(context: Context, val view: IChangeBindMobile.View) : LoginRedirectPresenter(context, view), IChangeBindMobile {

    /**
     * Lazy, so the zm-free presenter is built only when a zm-free check first runs.
     */
    private val zmFreePresenter: ZmFreeLoginCheckPresenter by lazy {
        ZmFreeLoginCheckPresenter(context,view)
    }

    /**
     * isNeedCheckZmFree travels through every verification retry, so the flag reaches the final
     * success handling.
     */
    override fun bindMobile(mobile: String?, code: String?,isNeedCheckZmFree: Boolean) {
        sendBindRequest(ChangeMobileBindAction(mobile, code),isNeedCheckZmFree)
    }

    override fun verifyOldMobile(mobile: String?, code: String?) {
        confirmOldMobile(mobile, code)
    }

    /**
     * Loading is shown before launch and hidden as soon as a response arrives, before any branch;
     * responses that are neither success nor API failure get no further handling.
     */
    private fun sendBindRequest(action: ChangeMobileBindAction,isNeedCheckZmFree: Boolean) {
        view.showLoading()
        coroutine.launch {
            val call = ServiceLocator.createPlatformService(ChangeMobileService::class.java).bindMobile(action)
            val response = call.awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                // This must run before NetData is built, because guid, token and key are read from
                // the merged info, which is the server's LoginInfo when nothing is stored.
                val loginInfo = saveLoginInfo(response.data,action.mobile)
                val netData = NetData().setGuid(loginInfo.getGuid())
                    .setClientId(ClientIdUtil.getClientId(context))
                    .setToken(loginInfo.getToken())
                    .setKey(loginInfo.getKey())
                val tcpInfo = TcpInfo()
                tcpInfo.tcpServer = UserEnvironmentManager.getInstance().getEnvironment().getTcpServer()
                tcpInfo.tcpPort = UserEnvironmentManager.getInstance().getEnvironment().getTcpPort()
                // Reinitialises networking with the new token and key plus the current
                // environment's TCP server and port.
                NetManager.init(context, false, netData, tcpInfo)
                onBindSuccess(loginInfo,isNeedCheckZmFree)
            } else if (response.isApiFailed) {
                // 6005: the account has to pass an identity check before the mobile can be bound
                if (response.code == 6005) {
                    // Passing the original action makes the retry send the same mobile and code.
                    verifyAndBind(response.data.authUrl, response.data.authToken, action.mobile, action,isNeedCheckZmFree)
                } else {
                    // Any other API failure code goes to the superclass handling.
                    super.onApiFailed(response.code, response.msg)
                }
            }
        }
    }

    private fun verifyAndBind(authUrl: String?, token: String?, mobile: String?, action: ChangeMobileBindAction,isNeedCheckZmFree: Boolean) {
        // Both authUrl and token must be non-empty, otherwise the flow stops with a failure
        // message and no retry.
        if (authUrl.isNullOrEmpty() || token.isNullOrEmpty()) {
            view.showMessage(getString(R.string.change_mobile_fail))
            return
        }
        // On verification success the whole bind request is sent again, so a second 6005 answer
        // leads back here.
        IdentityVerifier.startVerify(context, authUrl, token, mobile, { sendBindRequest(action, isNeedCheckZmFree) },
            { view.showMessage(getString(R.string.user_string_account_verify_fail)) })
    }

    private fun confirmOldMobile(bindPhone: String?, code: String?) {
        // Without stored user info the method returns silently, with no loading shown and no
        // server call.
        val loginInfo = JsonParser.fromJson(SharedPrefs.getInstance(context, "sp_user_login_success_userinfo").getString("user_login_success_userinfo"), LoginInfo::class.java) ?: return
        view.showLoading()
        coroutine.launch {
            // The stored aliMobile is encoded with RegisterIdUtil and sent alongside the entered
            // phone and code.
            val call = ServiceLocator.createPlatformService(ConfirmPhoneService::class.java).confirmOldMobile(ConfirmOldMobileBindAction(bindPhone, RegisterIdUtil.encode(loginInfo.aliMobile), code))
            val response = call.awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                // No flag applies here; the zm-free status of the stored info alone decides
                // between the check and finishing.
                if (AccountStatusUtils.isZmFree(loginInfo)){
                    zmFreePresenter.checkAccountAndJump(2,loginInfo.zmxyFreeResult,null)
                }else{
                    view.finish()
                }
            } else if (response.isApiFailed) {
                view.showMessage(response.msg)
            }
        }
    }

    // Merges the new credentials into the stored user info (if any) and persists it with the new mobile
    private fun saveLoginInfo(loginInfo: LoginInfo,mobile: String?): LoginInfo {
        // Only token, key and ticket are copied over, so a stored info with guid G merged with a
        // server info carrying token T yields guid G and token T.
        var info = loginInfo
        val saveLoginInfo = JsonParser.fromJson(SharedPrefs.getInstance(context, "sp_user_login_success_userinfo").getString("user_login_success_userinfo"), LoginInfo::class.java)
        if (saveLoginInfo != null) {
            saveLoginInfo.setToken(loginInfo.getToken())
            saveLoginInfo.setKey(loginInfo.getKey())
            saveLoginInfo.setTicket(loginInfo.getTicket())
            info = saveLoginInfo
        }
        // The mobile is set on whichever object is kept, including a null mobile.
        info.mobile = mobile
        val userInfoJson = JsonParser.toJson(info)
        // The same JSON is written to shared prefs and the user database, keeping both in step.
        SharedPrefs.getInstance(context, "sp_user_login_success_userinfo").putString("user_login_success_userinfo", userInfoJson)
        DbAccessorManager.getInstance().getUserAccessor().saveUserInfo(userInfoJson)
        DbAccessorManager.getInstance().getUserAccessor().saveMobile(mobile)
        return info
    }

    private fun onBindSuccess(loginInfo: LoginInfo,isNeedCheckZmFree: Boolean) {
        HMUIToast.toastSuccess(context, getString(R.string.change_mobile_success))
        // The broadcast is local only and carries the new mobile under "newMobile".
        val intent = Intent("com.cheyaoshi.mobile.change")
        intent.putExtra("newMobile", loginInfo.mobile)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        // The hand-off needs both the flag and zm-free status; returning skips finish so the
        // zm-free presenter controls navigation.
        if (isNeedCheckZmFree && AccountStatusUtils.isZmFree(loginInfo)){
            zmFreePresenter.checkAccountAndJump(2,loginInfo.zmxyFreeResult,null)
            return
        }
        view.finish()
    }

    override fun isDestroy(): Boolean {
        // With a lifecycleOwner, destroyed means its state is DESTROYED; without one, the
        // superclass answer is used.
        return lifecycleOwner?.let {
            it.lifecycle.currentState == Lifecycle.State.DESTROYED
        } ?: super.isDestroy()
    }
}
