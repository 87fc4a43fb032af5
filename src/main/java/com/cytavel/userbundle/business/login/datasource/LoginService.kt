/*
 * Retrofit interface of the login gateway. Every method is a bare @POST with an action object as
 * its body, and every response comes wrapped in HiResponse, whose data holds the typed result.
 * Calls return Call for callers that enqueue or await them, or Observable for RxJava callers.
 * Several methods share a request type and differ only in that return style or in how data is
 * parsed.
 */
package com.cytavel.userbundle.business.login.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidAction
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.CheckIDCardInfoMatchAction
import com.cytavel.userbundle.business.login.model.api.CheckSwipeCaptchaAction
import com.cytavel.userbundle.business.login.model.api.CreateNewAccountAction
import com.cytavel.userbundle.business.login.model.api.ContinueLoginAction
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.api.GetUserFaceAuthInfoAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.PetQuickLoginRequest
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.api.SwipeCaptchaAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.SwipeCaptchaInfo
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The login gateway: sign-in by code, carrier, Alipay and identity verification, the codes and
 * captchas they need, and the account checks of a held login.
 */
interface LoginService {

    /**
     * Posts a LoginAction and yields the signed-in account as LoginInfo; changeBind posts the same
     * request type.
     */
    @POST
    fun login(@Body request: LoginAction): Call<HiResponse<LoginInfo>>

    /** The same request with the change-bind action: moves the login to the history account or not. */
    @POST
    fun changeBind(@Body request: LoginAction): Call<HiResponse<LoginInfo>>

    /**
     * Voice code as a Call; getVoiceVerificationCode posts the same request type as an Observable,
     * and neither yields typed data.
     */
    @POST
    fun sendVoiceCode(@Body request: VoiceVerificationCodeAction): Call<HiResponse<Any>>

    @POST
    fun getVoiceVerificationCode(@Body request: VoiceVerificationCodeAction): Observable<HiResponse<Any>>

    /**
     * These overloads are chosen by argument type, QuickLoginRequest or PetQuickLoginRequest, and
     * both yield LoginInfo.
     */
    @POST
    fun quickLogin(@Body request: QuickLoginRequest): Call<HiResponse<LoginInfo>>

    @POST
    fun quickLogin(@Body request: PetQuickLoginRequest): Call<HiResponse<LoginInfo>>

    /**
     * getAuthInfo and requestAuthInfo post the same AuthAction for AuthInfo, as a Call or an
     * Observable. requestAccountAuthInfo posts it too but parses data as AccountAuthInfo.
     */
    @POST
    fun getAuthInfo(@Body request: AuthAction): Call<HiResponse<AuthInfo>>

    @POST
    fun requestAuthInfo(@Body request: AuthAction): Observable<HiResponse<AuthInfo>>

    @POST
    fun requestAccountAuthInfo(@Body request: AuthAction): Observable<HiResponse<AccountAuthInfo>>

    /**
     * Login from an auth result, as a LoginAuthAction, yielding LoginInfo.
     */
    @POST
    fun loginByAuth(@Body request: LoginAuthAction): Call<HiResponse<LoginInfo>>

    @POST
    fun entityVerifyLogin(@Body request: EntityVerifyLoginRequest): Call<HiResponse<LoginInfo>>

    /**
     * sendCaptcha, getCaptcha and sendSmsCaptcha share CaptchaAction and CaptchaInfo: the first
     * two are Observables, the third a Call.
     */
    @POST
    fun sendCaptcha(@Body request: CaptchaAction): Observable<HiResponse<CaptchaInfo>>

    @POST
    fun getCaptcha(@Body request: CaptchaAction): Observable<HiResponse<CaptchaInfo>>

    @POST
    fun sendSmsCaptcha(@Body request: CaptchaAction): Call<HiResponse<CaptchaInfo>>

    /**
     * The first image captcha comes as a Call and a refresh as an Observable, with the same
     * request type.
     */
    @POST
    fun getImageCaptcha(@Body request: ImageCaptchaAction): Call<HiResponse<CaptchaInfo>>

    @POST
    fun refreshImageCaptcha(@Body request: ImageCaptchaAction): Observable<HiResponse<CaptchaInfo>>

    /**
     * Only success or failure of the match matters; data is untyped.
     */
    @POST
    fun checkIdCardInfoMatch(@Body request: CheckIDCardInfoMatchAction): Call<HiResponse<Any>>

    /** The masked account details of the ID card, as text. */
    @POST
    fun userDesensitization(@Body request: UserDesensitizationAction): Call<HiResponse<String>>

    /**
     * Yields the face-auth details as LoginFaceAuthInfo.
     */
    @POST
    fun getUserFaceAuthInfo(@Body request: GetUserFaceAuthInfoAction): Call<HiResponse<LoginFaceAuthInfo>>

    /**
     * Yields LoginInfo, so a held login ends with the same result type as a normal login.
     */
    @POST
    fun continueLogin(@Body request: ContinueLoginAction): Call<HiResponse<LoginInfo>>

    /**
     * Takes the change-mobile module's request and yields untyped data; rebindMobile below yields
     * LoginInfo.
     */
    @POST
    fun validateNewMobile(@Body request: ChangeMobileValidAction): Call<HiResponse<Any>>

    @POST
    fun rebindMobile(@Body request: RebindMobileAction): Call<HiResponse<LoginInfo>>

    /**
     * The config lookup's data is parsed as a list of ProblemInfo, the rows that
     * ProblemListAdapter shows.
     */
    @POST
    fun getUserConfig(@Body request: UserConfigApolloAction): Call<HiResponse<MutableList<ProblemInfo>>>

    /**
     * getSwipeCaptcha yields SwipeCaptchaInfo; checkSwipeCaptcha only reports pass or fail.
     */
    @POST
    fun getSwipeCaptcha(@Body request: SwipeCaptchaAction): Call<HiResponse<SwipeCaptchaInfo>>

    @POST
    fun checkSwipeCaptcha(@Body request: CheckSwipeCaptchaAction): Call<HiResponse<Any>>

    /**
     * AccountExceptionPresenter awaits this call and treats a success with null data as a failure.
     */
    @POST
    fun createNewAccountLogin(@Body request: CreateNewAccountAction): Call<HiResponse<LoginInfo>>
}
