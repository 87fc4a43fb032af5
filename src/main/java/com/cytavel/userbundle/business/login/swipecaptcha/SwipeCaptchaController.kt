package com.cytavel.userbundle.business.login.swipecaptcha

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.CheckSwipeCaptchaAction
import com.cytavel.userbundle.business.login.model.api.SwipeCaptchaAction
import kotlinx.coroutines.launch

/**
 * Sends the login SMS code behind the slider captcha. Results: 0 sent, -9999 an image captcha is
 * asked for, 99 the slider is asked for (or was not passed), any other the server's code (105/116
 * too many, 115 use the voice code).
 */
class SwipeCaptchaController(private val context: Context, private val scope: AppScope) {

    private val service: LoginService
        get() = ServiceLocator.createPlatformService(LoginService::class.java)

    /** Sends the code; needCaptcha runs instead of the result when the server asks for the slider. */
    fun sendCode(phone: String, needCaptcha: () -> Unit, result: (Int, String?) -> Unit) {
        scope.launch {
            val response = service.sendSmsCaptcha(CaptchaAction(null, phone, "1")).awaitHiResponse()
            when {
                response.isSuccess -> result(if (response.data?.isOk == true) 0 else -9999, response.msg)
                response.code == 99 -> needCaptcha()
                else -> result(response.code, response.msg)
            }
        }
    }

    /** Fetches the slider's images and the row of its piece. */
    fun getCaptcha(phone: String, success: (Bitmap?, Bitmap?, Int) -> Unit, fail: (Int, String?) -> Unit) {
        scope.launch {
            val response = service.getSwipeCaptcha(SwipeCaptchaAction(phone)).awaitHiResponse()
            val data = response.data
            if (response.isSuccess && data != null) {
                success(SwipeCaptchaUtils.getBitmap(data.bgImage.orEmpty(), scope),
                    SwipeCaptchaUtils.getBitmap(data.puzzleImage.orEmpty(), scope), data.puzzleIndex)
            } else {
                fail(response.code, response.msg)
            }
        }
    }

    /** Checks where the piece was dropped; passed, the code goes out. */
    fun checkCaptcha(phone: String, xOffset: Int, success: () -> Unit, fail: (Int, String?) -> Unit) {
        scope.launch {
            val response = service.checkSwipeCaptcha(CheckSwipeCaptchaAction(phone, xOffset)).awaitHiResponse()
            if (response.isSuccess) success() else fail(response.code, response.msg)
        }
    }

    /** Sends the code, through the slider captcha when the server asks for it; onCaptchaShown runs as it shows. */
    fun requestSwipeCaptcha(phone: String, onCaptchaShown: () -> Unit, result: (Int, String?) -> Unit) {
        sendCode(phone, {
            onCaptchaShown()
            HelloSwipeCaptcha(context as Activity, AppInfoUtil.getAppKey(context)).show(phone, object : OnSwipeCaptchaListener {
                override fun onSuccess() {
                    sendCode(phone, { result(99, null) }, result)
                }

                override fun onFail(code: Int, msg: String?) {
                    result(99, msg)
                }
            })
        }, result)
    }
}
