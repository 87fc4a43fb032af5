package com.cytavel.userbundle

import android.content.Context
import com.cytavel.dbbundle.DbInitializer
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.platform.accountinfo.net.ApiServiceHolder
import com.cytavel.platform.service.account.IAccountService
import com.sankuai.waimai.router.service.ServiceLoader
import org.robolectric.RuntimeEnvironment

/** Storage and account caches as the app's start sets them up: the session database, the platform gateway. */
fun useUserModule() {
    DbInitializer.init(RuntimeEnvironment.getApplication())
    ApiServiceHolder.setRetrofit(ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType))
    ServiceLoader.put(IAccountService::class.java, "test", RecordingAccountService::class.java, true)
    RecordingAccountService.events.clear()
}

/** The app's account service, as far as the user module talks to it: logged in by the stored token; what it is told. */
class RecordingAccountService : IAccountService {
    private val observers = mutableListOf<IAccountService.Observer>()
    override fun isLogin() = !com.cytavel.dbbundle.accessor.DbAccessorManager.getInstance().userAccessor.token.isNullOrEmpty()
    override fun startLogin(context: Context?) { events += "startLogin" }
    override fun startLogout(context: Context?) {}
    override fun registerObserver(observer: IAccountService.Observer) { observers += observer }
    override fun unregisterObserver(observer: IAccountService.Observer) { observers -= observer }
    override fun notifyLoginSuccess() { events += "login"; observers.toList().forEach { it.onLoginSuccess() } }
    override fun notifyLoginCancel() { events += "cancel"; observers.toList().forEach { it.onLoginCancel() } }
    override fun notifyLoginFailure() {}
    override fun notifyLogout() { events += "logout"; observers.toList().forEach { it.onLogout() } }

    companion object {
        val events = mutableListOf<String>()
    }
}

/** A login answer of the gateway for [mobile]. */
fun loginAnswer(mobile: String = "13800001234", token: String = "tok-1") =
    """{"code":0,"msg":"ok","data":{"guid":"g-1","token":"$token","key":"k-1","ticket":"t-1","mobile":"$mobile","phone":"$mobile","newUser":false}}"""
