/*
 * Runs a two-step identity check that must pass before a login can go on: first a server check
 * that an ID card matches the user, then a face verification, then a continue-login request.
 * handleIntent sets the shared state that every later request and tracking event reads
 * (verification type, phone, login type and the token-invalid flag), so it has to run first.
 * verifyIdCard leads to requestFaceAuthInfo, which passes the returned URL and token to
 * IdentityVerifier. The face order id from IdentityVerifier's success callback goes to
 * continueLogin, and its login data goes to LoginCheckPresenter. Each request runs in a coroutine,
 * and only a successful response moves on to the next step.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.account.verify.IdentityVerifier
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.userbundle.business.login.check.LoginCheckPresenter
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.CheckIDCardInfoMatchAction
import com.cytavel.userbundle.business.login.model.api.ContinueLoginAction
import com.cytavel.userbundle.business.login.model.api.GetUserFaceAuthInfoAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import kotlinx.coroutines.launch

/**
 * Presenter shared by the ID-card and phone variants of the check; identityVerificationType
 * decides which request fields, error texts and tracking events each method uses.
 */
class UserIdentityVerificationPresenterImpl(
    context: Context,
    val view: UserIdentityVerificationPresenter.View
) : AbstractPresenter(context, view), UserIdentityVerificationPresenter {

    /**
     * Read only by the login-success listener set in init, to decide whether to open the home
     * route after the activities are finished.
     */
    private var isFromTokenInvalid = false

    //1:身份证校验 2:手机号校验
    private var identityVerificationType = 1

    /**
     * Lazy, but init reads it, so it is built when the presenter is built, using the same view.
     */
    private val loginCheckPresenter by lazy {
        LoginCheckPresenter(context, view)
    }

    //登录手机号
    private var userPhone = ""

    /**
     * Passed unchanged to loginCheckPresenter.onLoginSuccess; stays 1 when the extra or the whole
     * bundle is missing.
     */
    private var loginType = 1

    /**
     * The listener finishes every activity in ActivityStack first, and opens /app/home only when
     * the flow was started from an invalid token.
     */
    init {
        loginCheckPresenter.setOnLoginSuccessListener {
            ActivityStack.getInstance().finishAllActivities()
            if (isFromTokenInvalid) {
                HelloRouter.buildPathRequest(context, "/app/home").start()
            }
        }
    }

    /**
     * When the intent has no extras, the fields keep their defaults (type 1, empty phone). When
     * extras exist but have no type key, the type becomes 0.
     */
    override fun handleIntent(intent: Intent) {
        val bundle = intent.extras
        if (null != bundle) {
            //身份校验类型
            identityVerificationType = bundle.getInt("key_identity_verification_type", 0)
            //手机号
            userPhone = bundle.getString("key_identity_verification_user_phone", "")
            //登录页面类型
            loginType = bundle.getInt("key_identity_verification_login_type", 1)
            isFromTokenInvalid = bundle.getBoolean("isFromTokenInValid", false)
        }

        // Only the value 1 shows the ID-card form; 2, 0 or any other value shows the phone form.
        if (identityVerificationType == 1) {
            view.showIdCardVerification()
        } else {
            view.showPhoneVerification()
        }
    }

    override fun getVerificationType(): Int {
        return identityVerificationType
    }

    /**
     * In phone mode registeredName holds the typed phone, not a name. Checks run in order and stop
     * at the first failure, so for example a 10-digit phone with an empty ID card reports only the
     * phone-length error.
     */
    override fun verifyIdCard(registeredName: String, encryptedUid: String, idCard: String) {
        if (TextUtils.isEmpty(registeredName)) {
            view.showError(getString(if (identityVerificationType == 1)
                R.string.user_str_input_hl_name else R.string.user_str_input_hl_phone))
            return
        }

        if (identityVerificationType == 2
            && registeredName.length != 11) {
            view.showError(getString(R.string.msg_phone_invalid))
            return
        }

        if (TextUtils.isEmpty(idCard)) {
            view.showError(getString(R.string.person_passport_hint))
            return
        }

        // Loading is hidden below only when the check succeeds; the failure branch only records
        // tracking.
        view.showLoading()
        //校验用户信息
        coroutine.launch {
            val loginService =
                ServiceLocator.createPlatformService(LoginService::class.java)
            val checkIDCardInfoMatchAction = CheckIDCardInfoMatchAction()
            // Type 1 sends the real name plus the phone from the intent. Any other type sends
            // either the typed phone or, when one is given, the encrypted uid instead, under scene
            // 2.
            if (identityVerificationType == 1) {
                checkIDCardInfoMatchAction.realName = registeredName
                checkIDCardInfoMatchAction.scene = 1
                checkIDCardInfoMatchAction.mobile = userPhone
            } else {
                if (encryptedUid == "") {
                    checkIDCardInfoMatchAction.mobile = registeredName
                } else {
                    checkIDCardInfoMatchAction.encryptUid = encryptedUid
                }
                checkIDCardInfoMatchAction.scene = 2
            }
            checkIDCardInfoMatchAction.cardId = idCard
            checkIDCardInfoMatchAction.clientId = ClientIdUtil.getClientId(context)
            val response = loginService.checkIdCardInfoMatch(checkIDCardInfoMatchAction).awaitHiResponseWithCallback(this@UserIdentityVerificationPresenterImpl)
            if (response.isSuccess) {
                trackIdCheckResult(true)
                view.hideLoading()
                // In phone mode the typed phone replaces userPhone, so the face-auth request,
                // IdentityVerifier and continueLogin all use it.
                if (identityVerificationType == 2) {
                    userPhone = registeredName
                }
                requestFaceAuthInfo(userPhone, encryptedUid, idCard)
            } else {
                trackIdCheckResult(false)
            }
        }
    }

    /**
     * 获取脱敏信息
     */
    override fun loadDesensitizedInfo(idCard: String) {
        view.showLoading()
        coroutine.launch {
            val loginService =
                ServiceLocator.createPlatformService(LoginService::class.java)
            val response = loginService.userDesensitization(UserDesensitizationAction(idCard)).awaitHiResponseWithCallback(this@UserIdentityVerificationPresenterImpl)
            view.hideLoading()
            // Exactly one of the two arguments is non-null: the data on success, the server
            // message on failure.
            if (response.isSuccess) {
                view.showDesensitizedInfo(response.data, null)
            } else {
                view.showDesensitizedInfo(null, response.msg)
            }
        }
    }

    /**
     * 启动账号注销界面
     */
    fun openAccountCancel() {
        AccountCancelActivity.start(context)
    }

    /**
     * 获取人脸信息
     */
    private fun requestFaceAuthInfo(phone: String, encryptedUid: String, idCard: String) {
        // Chooses phone or encrypted uid by the same rule as verifyIdCard. The scene is the type
        // as a string, so type 2 is sent as "2". A failed response leads to no further step here.
        coroutine.launch {
            val loginService =
                ServiceLocator.createPlatformService(LoginService::class.java)
            val getUserFaceAuthInfoAction = GetUserFaceAuthInfoAction()
            if (encryptedUid == "") {
                getUserFaceAuthInfoAction.mobile = phone
            } else {
                getUserFaceAuthInfoAction.encryptUid = encryptedUid
            }
            getUserFaceAuthInfoAction.cardId = idCard
            getUserFaceAuthInfoAction.scene = identityVerificationType.toString()
            getUserFaceAuthInfoAction.clientId = ClientIdUtil.getClientId(context)
            val response = loginService.getUserFaceAuthInfo(getUserFaceAuthInfoAction).awaitHiResponseWithCallback(this@UserIdentityVerificationPresenterImpl)
            if (response.isSuccess) {
                view.hideLoading()
                handleFaceAuthInfo(response.data, encryptedUid)
            }
        }
    }

    /**
     * 继续登录接口
     */
    private fun continueLogin(faceOrderId: String) {
        view.showLoading()
        coroutine.launch {
            val loginService =
                ServiceLocator.createPlatformService(LoginService::class.java)
            val continueLoginAction = ContinueLoginAction()
            continueLoginAction.faceOrderId = faceOrderId
            continueLoginAction.mobile = userPhone
            // The location fields come from four separate LocationManager calls, and
            // getCurrentLatLng is read twice, once for each coordinate.
            continueLoginAction.adCode = LocationManager.getInstance().getAdCode()
            continueLoginAction.cityCode = LocationManager.getInstance().getCityCode()
            continueLoginAction.latitude = LocationManager.getInstance().getCurrentLatLng().latitude.toString()
            continueLoginAction.longitude = LocationManager.getInstance().getCurrentLatLng().longitude.toString()
            continueLoginAction.clientId = ClientIdUtil.getClientId(context)
            val response = loginService.continueLogin(continueLoginAction).awaitHiResponseWithCallback(this@UserIdentityVerificationPresenterImpl)
            if (response.isSuccess) {
                view.hideLoading()
                val loginInfo = response.data
                // The login data and loginType go to LoginCheckPresenter; the listener registered
                // in init is the success handler set on it.
                loginCheckPresenter.onLoginSuccess(loginType, loginInfo)
            }
        }
    }

    /**
     * A null authUrl or authToken becomes an empty string. The first lambda is the success path
     * and the second is the failure path.
     */
    private fun handleFaceAuthInfo(data: LoginFaceAuthInfo, encryptedUid: String) {
        // The passed face verification's id is the face order the held login goes on with.
        IdentityVerifier.startVerify(context, data.authUrl.orEmpty(), data.authToken.orEmpty(), userPhone, {
            trackFaceCheckResult(true)
            continueLogin(it)
        }, {
            trackFaceCheckResult(false)
            // A failed face check only records tracking and shows an error; it does not retry.
            view.showError(getString(R.string.user_string_account_verify_fail))
        })
    }

    /**
     * Type 1 records under user_login with the risk-login id check event; any other type records
     * under user_loginchange with the account-retrieval event. Either way the map holds a single
     * "result" key with a success or failure word.
     */
    private fun trackIdCheckResult(result: Boolean) {
        val resultStr = if (result) "成功" else "失败"
        if (identityVerificationType == 1) {
            val map = HashMap<String, String>()
            map["result"] = resultStr
            UbtUtil.addClickBtn("user_login", "user_login_risklogin_idcheck",
                "usr", map)
        } else {
            val map = HashMap<String, String>()
            map["result"] = resultStr
            UbtUtil.addClickBtn("user_loginchange", "user_accountretrieval_idcheck",
                "usr", map)
        }
    }

    /**
     * Chooses the event with the same type rule and map shape as trackIdCheckResult, but uses the
     * face-check event names.
     */
    private fun trackFaceCheckResult(result: Boolean) {
        val resultStr = if (result) "成功" else "失败"
        if (identityVerificationType == 1) {
            val map = HashMap<String, String>()
            map["result"] = resultStr
            UbtUtil.addClickBtn("user_login", "user_login_risklogin_facecheck",
                "usr", map)
        } else {
            val map = HashMap<String, String>()
            map["result"] = resultStr
            UbtUtil.addClickBtn("user_loginchange", "user_accountretrieval_facecheck",
                "usr", map)
        }
    }
}
