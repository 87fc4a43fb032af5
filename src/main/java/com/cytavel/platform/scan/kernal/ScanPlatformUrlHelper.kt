/*
 * Routes a scanned code to where it should go. A code whose URI host is scan.example and that
 * carries a query parameter registered through registerRoute opens that router path directly. Any
 * other code is sent to the server, and the reply may hold a URL to open. Both branches report to
 * UbtTracker; on failure they restart scanning through ScanResultObserver or ScanCompleteListener,
 * and on success ScanCompleteListener finishes the activity. The shared routeMap must be filled by
 * registerRoute before scans arrive, and openManualRoute reuses it for manually typed codes.
 */
package com.cytavel.platform.scan.kernal

import android.app.Activity
import android.net.Uri
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.platform.scan.internal.autoscan.presenter.AutoScanOpenLockPresenter
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.BaseManualActivity
import com.cytavel.platform.scan.internal.net.ApiServiceFactory
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRequest
import com.cytavel.router.HelloRouter
import com.cytavel.router.listener.OnCompleteListener
import com.uber.autodispose.AutoDisposeConverter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.JvmStatic

object ScanPlatformUrlHelper {
    /**
     * Maps a query parameter name, or a manual code type, to a router path; parseScanUri and
     * openManualRoute only read it, so an unregistered key yields no route. A repeated
     * registerRoute key replaces the earlier path.
     */
    private val routeMap: HashMap<String, String> by lazy {
        HashMap<String, String>()
    }

    fun registerRoute(key: String, value: String) {
        routeMap[key] = value
    }

    fun handleScanResult(scanView: IAutoScanView, scanResult: String, convert: AutoDisposeConverter<HiResponse<ServerResult>>, openLockPresenter: AutoScanOpenLockPresenter?) {
        val activity = scanView.getActivity()
        try {
            val scanBean = parseScanUri(scanResult)
            // Null covers both a foreign host and a scan.example URI with no registered parameter;
            // both fall back to the server lookup.
            if (scanBean == null) {
                val request = GetResultRequest()
                request.originalCode = scanResult

                scanView.showLoading()
                // Results are observed on the main thread because the observer updates views, and
                // convert ties the subscription to the caller's lifecycle.
                ApiServiceFactory.getService(ScanCodeService::class.java)
                        .fetchResult(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(convert)
                        .subscribe(ScanResultObserver(activity, scanView, scanResult, openLockPresenter))
                // This event is sent right after subscribing, before the server answers; the
                // suffix marks which branch was taken.
                reportScanDone("$scanResult>接口")
            } else {
                val helloRequest = HelloRouter.buildPathRequest(activity, scanBean.routePath)
                // The target page receives the matched parameter's fields as the code and type
                // extras.
                helloRequest.putExtra("code", scanBean.code)
                helloRequest.putExtra("type", scanBean.type)
                helloRequest.setOnCompleteListener(ScanCompleteListener(scanResult, scanBean, activity, scanView))
                helloRequest.start()
                reportScanDone("$scanResult;bean:$scanBean;>路由")
            }
        } catch (e: Exception) {
            // Any exception from parsing, building the request or starting navigation is logged
            // and reported, then scanning restarts so the user can try again.
            EasyBikeLog.e("Scan", e)
            reportRescanException(e.message)
            scanView.onScanStart()
        }
    }

    private fun emitDispatchSuccess(result: String, scanBean: ScanBean?) {
        UbtTracker.getInstance().track(ApmErrorEvent("scan.dispatch_success", "platform")
                .addParam("result", result)
                .addParam("scanBean", scanBean?.toString() ?: ""))
    }

    private fun emitDispatchError(errorCode: Int, result: String, scanBean: ScanBean?) {
        UbtTracker.getInstance().track(ApmErrorEvent("scan.dispatchError", "platform")
                .addParam("errorCode", errorCode.toString())
                .addParam("result", result)
                .addParam("scanBean", scanBean?.toString() ?: ""))
    }

    private fun reportRescanException(exception: String?) {
        UbtTracker.getInstance().track(ApmErrorEvent("scan.exception.rescan", "platform")
                .addParam("exception", exception ?: ""))
    }

    private fun reportScanDone(result: String) {
        UbtTracker.getInstance().track(ApmErrorEvent("scan.done", "platform")
                .addParam("time", System.currentTimeMillis().toString())
                .addParam("handler", "ScanPlatformUrlHelper")
                .addParam("result", result)
        )
    }

    /**
     * Returns a bean only when the host is exactly scan.example. The first query parameter name,
     * in order of appearance, that has a registered route wins. For example, with a route
     * registered for bike, a code on that host with the query a=1&bike=X yields a bean built from
     * bike and X that carries bike's route.
     */
    private fun parseScanUri(code: String): ScanBean? {
        val uri = Uri.parse(code)
        if ("scan.example" != uri.host)
            return null
        val parameterNames = uri.queryParameterNames

        parameterNames.forEach {
            val route = routeMap[it]
            if (route != null) {
                return ScanBean(it, uri.getQueryParameter(it)).setRoutePath(route)
            }
        }
        return null
    }

    /**
     * Returns false without navigating when the type has no registered route. True only means the
     * request was started, since its outcome arrives later through the listener.
     */
    @JvmStatic
    fun openManualRoute(activity: BaseManualActivity, type: String, code: String): Boolean {
        val route = routeMap.get(type) ?: return false

        val helloRequest = HelloRouter.buildPathRequest(activity, route)
        helloRequest.putExtra("code", code)
        helloRequest.putExtra("type", type)
        // Unlike the scanned route in handleScanResult, this request also carries manual set to
        // true.
        helloRequest.putExtra("manual", true)

        helloRequest.setOnCompleteListener(object : OnCompleteListener {
            override fun onSuccess(request: HelloRequest) {
                activity.finish()
            }

            override fun onError(request: HelloRequest, errorCode: Int) {
                activity.onScanStart()
            }
        })
        helloRequest.start()
        return true
    }

    private fun restartScan(scanResult: String, scanView: IAutoScanView) {
        scanView.onResultFinished()
    }

    class ScanResultObserver
    constructor(private val activity: Activity,
                private val scanView: IAutoScanView,
                private val scanResult: String,
                openLockPresenter: AutoScanOpenLockPresenter?) : ApiObserver<ServerResult>(openLockPresenter) {

        override fun onApiSuccess(result: ServerResult?) {
            handleResult(result)
        }

        fun handleResult(result: ServerResult?) {
            try {
                // A reply that arrives while the screen is closing or closed is dropped, so no
                // view update or navigation touches a dead activity.
                if (activity.isDestroyed || activity.isFinishing) {
                    return
                }
                scanView.hideLoading()
                if (result == null) return
                // An available result opens realValue as a URL (empty if null) and closes the
                // scanner; otherwise onResultFinished is called on the view.
                if (result.available) {
                    UbtTracker.getInstance().track(ApmErrorEvent("scan.activity", "platform"))
                    RouterBuilder.from(activity).url(result.realValue.orEmpty()).start()
                    activity.finish()
                } else {
                    UbtTracker.getInstance().track(ApmErrorEvent("scan.code.other", "platform"))
                    ScanPlatformUrlHelper.restartScan(scanResult,scanView)
                }
            } catch (e: java.lang.Exception) {
                // Failures here are only tracked and printed, not rethrown into the stream.
                UbtTracker.getInstance().track(ApmErrorEvent("scan.code.exception", "platform"))
                e.printStackTrace()
            }

        }

        // A failed API call is tracked and scanning restarts, with no result handling.
        override fun onApiFailed(code: Int, msg: String?) {
            UbtTracker.getInstance().track(ApmErrorEvent("scan.activity.fail", "platform"))
            scanView.onScanStart()
        }
    }

    /**
     * Completion callback for a direct route. Success records the dispatch and finishes the scan
     * activity; an error records the router's code and restarts scanning.
     */
    class ScanCompleteListener constructor(private val scanResult: String,
                                           private val bean: ScanBean,
                                           private val activity: Activity,
                                           private val scanView: IAutoScanView) : OnCompleteListener {
        override fun onSuccess(request: HelloRequest) {
            emitDispatchSuccess(scanResult, bean)
            activity.finish()
        }

        override fun onError(request: HelloRequest, errorCode: Int) {
            emitDispatchError(errorCode, scanResult, bean)
            scanView.onScanStart()
        }
    }
}
