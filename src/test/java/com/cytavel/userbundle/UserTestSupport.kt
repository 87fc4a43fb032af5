package com.cytavel.userbundle

import android.app.Activity
import android.content.Context
import android.location.Location
import android.widget.EditText
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.GatewayRule
import com.cytavel.userbundle.business.login.view.InputEditTextGroup
import com.cytavel.dbbundle.DbInitializer
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.platform.accountinfo.net.ApiServiceHolder
import com.cytavel.platform.service.account.IAccountService
import com.hello.pet.R
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.ServiceLoader
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Storage, gateways and account caches as the app's start sets them up: the session database, the start's networking task, the platform gateway. */
fun useUserModule() {
    val app = RuntimeEnvironment.getApplication()
    DbInitializer.init(app)
    val env = app.getString(R.string.app_env)
    NetTask(env == "pro", env).apply { setContext(app) }.run()
    ApiServiceHolder.setRetrofit(ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType))
    // in place of the app's account service (the module registry's key), whose login events are recorded
    ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", RecordingAccountService::class.java, true)
    RecordingAccountService.events.clear()
    LocationManager.getInstance().setLocation(Location("test").apply { latitude = 31.23; longitude = 121.47 }, "021", "310115", "0")
}

/** The page that the app's router opens for the app's own link [path], followed from another page. */
fun <T : Activity> openRoute(path: String, type: Class<T>): ActivityController<T> {
    val from = Robolectric.buildActivity(Activity::class.java).setup().get()
    UriRouterTask(false, "pro").apply { setContext(from.application) }.run()
    Router.startUri(from, "mainapp://${from.packageName}$path")
    return Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup()
}

/** Types [text] into the code input of a page. */
fun InputEditTextGroup.type(text: String) = (getChildAt(0) as EditText).setText(text)

/** The last request the gateway got for [action]. */
fun GatewayRule.lastRequest(action: String) = server.requests.last { it.getString("action") == action }

/** The answer the gateway gives when it only says yes. */
const val OK = """{"code":0,"msg":"ok","data":{}}"""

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
