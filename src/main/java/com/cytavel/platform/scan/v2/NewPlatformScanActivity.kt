/*
 * Runs a full-screen camera scan page: HelloScanView decodes codes, and a cover view offers light,
 * manual-input, close and optional top-right controls. Decoded text goes to ScanPlatformUrlHelper
 * together with an AutoScanOpenLockPresenter. init reads the intent options, finds the views, and
 * creates the decoder, the local receiver, the presenter and an AutoScanHelper that starts
 * Bluetooth scanning. initScanView only wires and creates scanView if init has already assigned
 * it; otherwise its calls are skipped. Lifecycle calls are forwarded to scanView. The page
 * finishes on a local finish broadcast or on an OK result from the manual page, and onDestroy
 * releases every part it created.
 */
package com.cytavel.platform.scan.v2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.helloscan.OnScanErrorResult
import com.cytavel.helloscan.OnScanLightListener
import com.cytavel.helloscan.OnScanSpeedListener
import com.cytavel.helloscan.OnScanSuccessResult
import com.cytavel.helloscan.ScanPermissionListener
import com.cytavel.helloscan.view.HelloScanView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.platform.scan.internal.autoscan.AbsOpenLockActivity
import com.cytavel.platform.scan.internal.autoscan.AutoScanHelper
import com.cytavel.platform.scan.internal.autoscan.presenter.AutoScanOpenLockPresenter
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.platform.scan.kernal.registry.ScanRegistry
import com.cytavel.platform.scan.kernal.topright.ScanConfig
import com.cytavel.platform.scan.v2.booltooth.ScanBluetoothCallback
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.scancode.decoding.ScanDecodeHelper

class NewPlatformScanActivity : AbsOpenLockActivity(),
    OnScanErrorResult,
    OnScanLightListener,
    OnScanSpeedListener,
    OnScanSuccessResult,
    ScanPermissionListener,
    OpenLockPresenter.View,
    IAutoScanView,
    ScanBluetoothCallback,
    ScanCoverView.ViewClickCallBack {

    private var scanView: HelloScanView? = null
    private var bluetoothAnchor: View? = null
    private var coverView: ScanCoverView? = null
    private var localReceiver: LocalReceiver? = null
    private var scanPresenter: AutoScanOpenLockPresenter? = null
    private var scanDecoder: ScanDecodeHelper? = null
    private var errorDialog: EasyBikeDialog? = null
    private var authDialog: EasyBikeDialog? = null
    /**
     * Optional bike number from the intent. It is passed to the presenter, as an empty string if
     * null, when manual input does not use the platform page.
     */
    private var bikeNo:String? = ""
    /**
     * Task id used as the ScanRegistry key for the top-right view, the manual-page choice and the
     * removal in onDestroy. It is "platform" when the intent gives none or an empty one.
     */
    private var scanType = "platform"
    /**
     * Read from the intent with a default of true; it decides whether the cover shows the
     * input-code and light buttons.
     */
    private var showInputCodeAndLight = true
    /**
     * Read from the intent with a default of true; it is handed to startBluetoothScan.
     */
    private var showBluetoothTip = true
    /**
     * Label text for the scan view. A missing or empty intent value falls back to the default
     * alert string, and restoreLabel puts this text back.
     */
    private var tipText = ""

    private var scanController: AutoScanHelper? = null

    private var savedState :Bundle? = null

    override fun getContentView() = R.layout.scan_activity_base_layout_new

    override fun onCreate(savedInstanceState: Bundle?) {
        savedState = savedInstanceState
        overridePendingTransition(0, 0)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        trackScanStart()
        initScanView(savedInstanceState)

        // scanController is set only in init, so if init has not run yet, both calls are skipped.
        scanController?.onStopScan(this)
        scanController?.showToast(this,"新扫码页")
    }

    private fun initScanView(bundle: Bundle?) {
        scanView?.run {
            setPermissionListener(this@NewPlatformScanActivity)
            setScanSpeedListener(this@NewPlatformScanActivity)
            setOnScanSuccess(this@NewPlatformScanActivity)
            setOnScanError(this@NewPlatformScanActivity)
            setScanLightListener(this@NewPlatformScanActivity)
        }
        scanView?.run {
            setScanResultShowType(1)
            setLabelText(tipText)
            onCreate(this@NewPlatformScanActivity,bundle)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // scan.ready is tracked on every focus gain, so it can fire several times for one page.
        if (hasFocus) trackScanReady()
        scanView?.markWindowFocus(hasFocus)

    }

    private fun trackScanStart() {
        UbtTracker.getInstance().track(ApmErrorEvent("scan.start", "platform").apply {
            // Marks start events that come from this page.
            putStringExtra("isNewPlatformScan", "true")
        })
    }

    override fun init() {
        super.init()
        bikeNo = intent.getStringExtra("bikeNo")
        showInputCodeAndLight = intent.getBooleanExtra("scan_show_inputcode_and_light_button", true)
        showBluetoothTip = intent.getBooleanExtra("scan_show_bluetooth_tip", true)
        tipText = intent.getStringExtra("scan_code_tips_text") ?: ""
        // Example: a missing or empty "scan_code_tips_text" extra gives the default alert string;
        // likewise a missing or empty "scan_id_k" gives "platform".
        if (tipText.isEmpty()) {
            tipText = getString(R.string.scan_default_alert_info)
        }
        scanType = intent.getStringExtra("scan_id_k") ?: ""
        if (scanType.isEmpty()) {
            scanType = "platform"
        }

        // The cover gets this activity as its click callback and shows or hides its buttons from
        // the intent. It gets a top-right view only when a registered task has a config.
        coverView = findViewById<ScanCoverView?>(R.id.coverView)?.let {
            it.viewClickCallback = this
            it.showInputCodeAndOpenLight(showInputCodeAndLight)
            getTopRightProvider()?.let { provider -> it.showTopRightView(provider.createTopRightView(it.getTopRightRoot())) }
            it
        }
        scanView = findViewById<HelloScanView?>(R.id.scan_code_view)
        bluetoothAnchor = findViewById<View>(R.id.bluetoothAnchor)
        scanDecoder = ScanDecodeHelper(this)
        // Registered here and unregistered in onDestroy; the field keeps the instance for that.
        registerLocalReceiver()
        // The presenter is also handed to the base class, and onDestroy releases it and sets it to
        // null.
        scanPresenter = AutoScanOpenLockPresenter(this, this)
        setPresenter(scanPresenter)
        // The helper gets the base class's coroutine. It is started, then Bluetooth scanning
        // begins with the tip flag, the anchor view and this activity as callback.
        scanController = AutoScanHelper(coroutine, this).apply {
            start()
            startBluetoothScan(showBluetoothTip,bluetoothAnchor,this@NewPlatformScanActivity)
        }
    }

    private fun getTopRightProvider(): ScanConfig? {
        // Null when no task is registered under scanType or the task has no config.
        return ScanRegistry.getTask(scanType)?.config
    }

    private fun registerLocalReceiver() {
        val filter = IntentFilter().apply {
            addAction("broadcase_finish_scan_action")
        }
        LocalReceiver(this).also {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                it, filter
            )
            localReceiver = it
        }
    }

    override fun restoreLabel() {
        scanView?.setLabelText(tipText)
    }

    override fun clearLabel() {
        scanView?.setLabelText("")
    }

    private fun showAuthDialog() {
        // No dialog is shown while the activity is finishing.
        if (isFinishing) return
        dismissAuthDialog()
        val builder = EasyBikeDialog.Builder(this)
            .setTitle(getString(R.string.auth_title))
            .setMessage(getString(R.string.camera_auth_message))
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
                scanView?.toSettingActivity(this)
            }

        // A builder is made on every call, but only the first is built; later calls reuse that
        // first dialog.
        if (authDialog == null) authDialog = builder.build()
        // Shown only if it is not already showing.
        authDialog?.takeUnless { it.isShowing }?.show()
    }

    override fun onDestroy() {
        // Teardown releases the decoder and scan view, removes this task from the registry, drops
        // the presenter, disconnects Bluetooth and unregisters the receiver, all before the base
        // onDestroy.
        scanDecoder?.release()
        scanView?.onDestroy()
        ScanRegistry.removeTask(scanType)
        scanPresenter?.onDestroy()
        scanPresenter = null
        scanController?.disconnectBluetooth()
        localReceiver?.run { LocalBroadcastManager.getInstance(this@NewPlatformScanActivity).unregisterReceiver(this) }
        super.onDestroy()
    }

    override fun finishWithResult(resultData: Bundle?) {
        // With a null bundle the page finishes without calling setResult.
        resultData?.run { setResult(Activity.RESULT_OK, Intent().putExtras(this)) }
        finish()
    }

    override fun getContext(): Context = this

    override fun getActivity(): Activity = this

    override fun onClickLight() {
        toggleLight()
    }

    override fun onClickClose() {
        // scanController is notified before the page finishes.
        scanController?.onResumeScan(this)
        finish()
    }

    override fun onClickCancel() {
        reScan()
    }

    private fun toggleLight() {
        scanView?.run {
            switchLight()
            // The cover style follows the light state read back after the switch.
            coverView?.showLightStyle(isLightOn())
        }
    }

    override fun onClickInputCode() {
        openManualInput()
        // scanController is notified after the manual page or presenter call is made.
        scanController?.onCreateScan(this)
    }

    private fun openManualInput() {
        // The field holds the task id; the task's own scan type (its platform) picks the manual
        // page, and a page without a task counts as the platform's own.
        val scanType = ScanRegistry.getTask(scanType)?.scanType ?: scanType
        // "platform" opens the built-in manual page with request code 1. Other types hand bikeNo
        // to the presenter instead. Both take the task id along.
        if ("platform" == scanType) {
            // Only the built-in manual page path is tracked as a manual-code click.
            trackManualClick()
            PlatformManualActivity.start(this, 1, this.scanType, false)
        } else {
            // isInstantResult is false when the intent lacks it.
            val isInstantResult = intent.getBooleanExtra("isInstantResult", false)
            scanPresenter?.openByManualInput(bikeNo.orEmpty(), "", isInstantResult, this.scanType)
        }
    }

    private fun trackManualClick() {
        UbtTracker.getInstance().track(
            ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock")
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to scanController first.
        scanController?.onActivityResult(requestCode,resultCode,data)
        // Request code 1 matches the manual page opened in openManualInput; an OK result from it
        // closes this page too.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onPermissionGranted() {
        dismissAuthDialog()
    }

    override fun onPermissionDenied() {
        showAuthDialog()
    }

    private fun dismissAuthDialog() {
        // Dismisses only a dialog that is showing, so it is a no-op when none exists.
        authDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onScanSuccess(result: String) {
        result.run {
            reportScanResult(this)
        }
        // scanController is notified only after the result has been handed on.
        scanController?.onDestroyScan(this)
    }
    private  fun reportScanResult(scanResult: String) {
        // The helper gets this page, the raw text, autoDispose() and the presenter, which may be
        // null after onDestroy.
        ScanPlatformUrlHelper.handleScanResult(this, scanResult, autoDispose(), scanPresenter)
    }

    /**
     * The dialog is built once and cached in errorDialog. Every dismissal, by its button or
     * otherwise, restarts scanning through reScan, and a call while it is showing does nothing.
     */
    override fun showErrorDialog() {
        (errorDialog ?: EasyBikeDialog.Builder(this)
            .setWidthRatio(0.8f)
            .setView(LayoutInflater.from(this).inflate(R.layout.view_scan_code_error_tips, null))
            .setPositiveButton(getString(R.string.know)) { dialog, _ -> dialog.dismiss() }
            .build()
            .apply {
                setOnDismissListener { reScan() }
                errorDialog = this
            }).takeUnless { it.isShowing }?.show()
    }

    override fun reScan() {
        scanView?.reScan()
    }

    override fun onBluetoothStateChanged(isOpen: Boolean) {  }

    /**
     * Keeps the cover's light style in step with light changes reported by the scan view.
     */
    override fun onLightStateChanged(on: Boolean) {
        coverView?.showLightStyle(on)
    }

    override fun onScanSpeed(speed: Long) {
        trackScanSpeed(speed)
    }

    private fun trackScanSpeed(speed: Long) {
        // Records the recognition speed value reported by the scan view.
        UbtTracker.getInstance().track(ApmErrorEvent("scan.discern", "platform").apply { putLongExtra("speed", speed) })
    }

    override fun onScanStarted() {
        UbtTracker.getInstance().track(ApmErrorEvent("helloscan_start", "platform"))
    }

    override fun onScanError(errorCode: Int) {
        UbtTracker.getInstance().track(ApmErrorEvent("helloscan_error", "platform").apply {
            // Records the scan view's error code with the event.
            putIntExtra("scan_error_code", errorCode)
        })
    }

    private fun trackScanReady() {
        UbtTracker.getInstance().track(ApmErrorEvent("scan.ready", "platform"))
    }

    override fun onResume() {
        super.onResume()
        // Bluetooth connects again on every resume, but is disconnected only in onDestroy.
        scanController?.connectBluetooth()
        scanView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        scanView?.onPause()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // scanController is notified after super.onBackPressed has run.
        scanController?.onPauseScan(this)
    }

    override fun pauseScan() {
        scanView?.pauseScan()
        // Each pause is also tracked.
        trackScanPause()
    }

    override fun onBluetoothTipShown() {
    }

    fun onBluetoothTipHidden() {
    }

    private fun trackScanPause() {
        UbtTracker.getInstance().track(
            ApmErrorEvent("helloscan_pause", "platform")
        )
    }

    override fun onStop() {
        super.onStop()
        scanView?.onStop()
    }

    override fun onStart() {
        super.onStart()
        scanView?.onStart()
    }

    /**
     * Only the finish action registered in registerLocalReceiver reaches this receiver. It
     * finishes the held view with the "result.data" Bundle, or with null when the extra is
     * missing, in which case no result is set.
     */
    private class LocalReceiver(var scanView: IAutoScanView):BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val resultData = if (intent.hasExtra("result.data"))  intent.getBundleExtra(
                "result.data") else null
            scanView.finishWithResult(resultData)
        }

    }

}
