/*
 * Adapts a routed scan request to whichever of three scan pages launched it, so that a
 * ScanResultService can process a code and drive that page's UI. The constructor reads code and
 * type from the request's intent-extra Bundle. It also stores the request context in at most one
 * of the three activity fields, chosen by the context's runtime type. scan() forwards the code to
 * the service and passes this adapter as the view. Each IAutoScanView callback then goes to every
 * field that is not null.
 */
package com.cytavel.platform.scan.kernal.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.platform.scan.internal.autoscan.base.BaseScanActivity
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.platform.scan.kernal.result.ScanResultService
import com.cytavel.platform.scan.v2.NewPlatformScanActivity
import com.cytavel.router.HelloRequest

/**
 * 用于适配基础组件扫码页、手动输码页与新扫码页的相关操作
 */
abstract class ScanCodeAdapter(request: HelloRequest):IAutoScanView {

    var code: String? = null
    var type: String? = null
    var baseScanActivity: BaseScanActivity? = null
    var manualActivity: PlatformManualActivity? = null
    var newScanActivity: NewPlatformScanActivity? = null

    init {
        // When the request has no such Bundle, code and type stay null, and scan passes those
        // nulls on to the service.
        val bundle = request.getField(Bundle::class.java,"com.sankuai.waimai.router.activity.intent_extra")
        // A Bundle that exists but lacks the key yields an empty string, not null.
        code = bundle?.getString("code","")
        type = bundle?.getString("type","")
        // If the context matches none of the three types, all fields stay null: the UI callbacks
        // then do nothing, getActivity returns null and getContext throws.
        when {
            request.getContext() is BaseScanActivity -> baseScanActivity = request.getContext() as BaseScanActivity
            request.getContext() is PlatformManualActivity -> manualActivity = request.getContext() as PlatformManualActivity
            request.getContext() is NewPlatformScanActivity -> newScanActivity = request.getContext() as NewPlatformScanActivity
        }
    }


    /**
     * 将扫码结果交给 ScanResultService 处理
     */
    open fun scan(scanResultService: ScanResultService){
        // An Exception from the service is sent to UbtTracker as a custom event carrying its
        // message, and is not rethrown to the caller.
        try {
            scanResultService.handleResult(true,code,type,this,true)
        } catch (ex:Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("scanCodeAdapter: " + ex.message, "scan_exception"))
            ex.printStackTrace()
        }
    }

    /**
     * The manual page has no error dialog, pause or loading hooks here, so these calls do nothing
     * when only manualActivity is set.
     */
    override fun showErrorDialog() {
        baseScanActivity?.showErrorDialog()
        newScanActivity?.showErrorDialog()
    }

    override fun pauseScan() {
        baseScanActivity?.pauseScan()
        newScanActivity?.pauseScan()
    }

    override fun showLoading() {
        baseScanActivity?.showLoading()
        newScanActivity?.showLoading()
    }

    override fun finishWithResult(resultData: Bundle?) {
        baseScanActivity?.finishWithResult(resultData)
        newScanActivity?.finishWithResult(resultData)
        manualActivity?.finishWithResult(resultData)
    }

    override fun hideLoading() {
        baseScanActivity?.hideLoading()
        newScanActivity?.hideLoading()
    }

    /**
     * Tries the fields in the order base, manual, new. Unlike getActivity, it throws
     * IllegalArgumentException when none is set.
     */
    override fun getContext() = baseScanActivity as? Context
        ?: manualActivity as? Context ?: newScanActivity as? Context?: throw  IllegalArgumentException("Required value was null.")

    override fun reScan() {
        baseScanActivity?.reScan()
        newScanActivity?.reScan()
        // The manual page restarts through onScanStart instead of reScan.
        manualActivity?.onScanStart()
    }

    override fun getActivity():Activity? = baseScanActivity as? Activity?
        ?: manualActivity as? Activity?
        ?: newScanActivity as? Activity?
}
