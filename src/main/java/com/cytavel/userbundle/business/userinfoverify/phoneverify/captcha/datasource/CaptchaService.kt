package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.captcha.model.api.GetCaptchaRequest
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api.CheckPhoneCodeAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The SMS code of a phone check: sending it (with an image captcha when asked) and checking it.
 */
interface CaptchaService {

    @POST
    fun getCaptcha(@Body request: GetCaptchaRequest): Observable<HiResponse<CaptchaInfo>>

    @POST
    fun getImageCaptcha(@Body request: GetImageCaptchaRequest): Observable<HiResponse<CaptchaInfo>>

    @POST
    fun checkPhoneCode(@Body request: CheckPhoneCodeAction): Observable<HiResponse<Any>>
}
