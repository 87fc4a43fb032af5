/*
 * Handles side tasks for the auto-scan page. start registers a TCP message receiver for SCHEME_URL
 * and then reports a scan event on the IO dispatcher, keyed by the user's new id.
 * startBluetoothScan creates the BluetoothScanner lazily and keeps it in bluetoothScanner, so
 * connectBluetooth, disconnectBluetooth and onActivityResult do nothing until a scan has been
 * requested. The on*Scan methods pass page lifecycle to PageStayActionHandler, and showToast shows
 * messages only in debug builds.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest
import com.cytavel.platform.scan.internal.net.ApiServiceFactory
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.kernal.stay.PageStayActionHandler
import com.cytavel.platform.scan.v2.booltooth.BluetoothScanner
import com.cytavel.platform.scan.v2.booltooth.BluetoothUtils
import com.cytavel.platform.scan.v2.booltooth.ScanBluetoothCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AutoScanHelper(
    private val coroutineScope: AppScope?,
    val activity: BaseActivity
) {
    /**
     * Null until startBluetoothScan passes its checks; after that the same instance is reused for
     * every later scan, connect, disconnect and result call.
     */
    private var bluetoothScanner: BluetoothScanner? = null

    /**
     * The receiver is registered before the upload is launched; the upload runs asynchronously, so
     * start returns before it completes.
     */
    fun start() {
        registerTcpReceiver()
        uploadScanEvent()
    }

    private fun registerTcpReceiver() {
        HLMessagePusher.getInstance().receiveMessageTCP(activity, SCHEME_URL)
    }

    private fun uploadScanEvent() {
        // With a null scope nothing is launched and no event is reported; the work runs on the IO
        // dispatcher because it reads the database and calls the network.
        coroutineScope?.launch(Dispatchers.IO) {
            val sid = DbAccessorManager.getInstance().userAccessor.userNewId ?: ""
            // A missing id becomes an empty string, so both cases are tracked as an error event
            // and no request is sent.
            if (sid.isEmpty()) {
                trackEvent("serNewId_isnull")
                return@launch
            }
            // The second argument is the id, a plus sign and the current time in whole seconds: id
            // abc at 5,250 ms gives abc+5.
            val requestScanRecord =
                ApiServiceFactory.getService(ScanCodeService::class.java)
                    .reportScanEvent(ScanEventRequest(sid, "$sid+${(System.currentTimeMillis() / 1000).toInt()}").apply {
                        clientId = ClientIdUtil.getClientId(activity)
                    })
            // The response is awaited but its result is not used.
            requestScanRecord.awaitHiResponse()
        }
    }

    private fun trackEvent(suffix: String) {
        UbtTracker.getInstance().track(ApmErrorEvent(suffix, "platform_scan"))
    }

    fun startBluetoothScan(
        isBaseManualBike: Boolean,
        floatContainer: View?,
        callback: ScanBluetoothCallback?
    ) {
        // A scan starts only when Bluetooth is available and not already connected, and only for
        // the manual-bike kind of page.
        if (BluetoothUtils.isAvailable(activity) && !BluetoothUtils.isConnected(activity)) {
            if (isBaseManualBike) {
                if (bluetoothScanner == null) {
                    bluetoothScanner = BluetoothScanner(activity.application)
                }
                // The scanner is created even when floatContainer is null, but then no scan is
                // posted; posting defers the scan to a later turn of the UI thread.
                floatContainer?.post { doBluetoothScan(floatContainer, callback) }
            }
        }
    }

    private fun doBluetoothScan(floatContainer: View, callback: ScanBluetoothCallback?) {
        // Checked again here because the posted scan can run after the activity has begun
        // finishing; that case is tracked instead of scanning.
        if (activity.isFinishing) {
            UbtTracker.getInstance().track(CustomUbtEvent("NewPlatformScanActivity", "scan_bluetooth_exception"))
            return
        }

        bluetoothScanner?.startScan(activity, floatContainer, "", callback)
    }

    fun connectBluetooth() {
        bluetoothScanner?.connect(activity)
    }

    fun disconnectBluetooth() {
        bluetoothScanner?.disconnect()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        bluetoothScanner?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Stay time is reset at create and destroy, the page left at resume and pause, and the page
     * entered at stop (the scan page calls these as it opens, closes and takes a code).
     */
    fun onCreateScan(context: Context) = PageStayActionHandler.reportPageReset(context)

    fun onResumeScan(context: Context) = PageStayActionHandler.reportPageOut(context)

    fun onPauseScan(context: Context) = PageStayActionHandler.reportPageOut(context)

    fun onDestroyScan(context: Context) = PageStayActionHandler.reportPageReset(context)

    fun onStopScan(context: Context) = PageStayActionHandler.reportPageIn(context)

    fun showToast(context: Context?, msg: String?) {
        // Only debug builds show toasts; a null context or a null or empty message is ignored.
        if (!HLog.isDebug()) {
            return
        }
        if (context == null) {
            return
        }
        if (msg == null || msg.isEmpty()) {
            return
        }

        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    companion object {

        const val SCHEME_URL = "cytavel://cytavel.com/platform_scan"

        const val MODULE_NAME = "platform"
    }
}
