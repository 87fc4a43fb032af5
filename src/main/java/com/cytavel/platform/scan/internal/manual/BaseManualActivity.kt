/*
 * Serves as the base for manual bike-number entry pages. It builds the presenter lazily through
 * the subclass's createPresenter, reads the scan id from the launching intent and hands it to the
 * presenter. It also returns the final result to the caller. The presenter calls back through the
 * OpenLockManualPresenter.View methods, most of which are empty hooks for subclasses.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenter

abstract class BaseManualActivity : BaseBackActivity(), OpenLockManualPresenter.View {

    /**
     * createPresenter runs on first access of presenter, which is the setPresenter call in init,
     * so a subclass must be able to build its presenter by then.
     */
    private val presenterLazy: Lazy<OpenLockManualPresenter> = lazy {
        createPresenter()
    }
    val presenter: OpenLockManualPresenter
        get() = presenterLazy.value

    abstract fun createPresenter(): OpenLockManualPresenter

    private var scanId: String? = null

    fun setScanId(scanId: String?) {
        this.scanId = scanId
    }

    fun getScanId(): String? {
        return scanId
    }

    override fun init() {
        super.init()
        ImmersionBar.with(this)
            .statusBarColor(R.color.color_white_bg)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
        setPresenter(presenter)
        scanId = intent.getStringExtra("scan_id_k")
        // A missing or empty scan_id_k extra falls back to scan.create.ride; any other value is
        // kept as is.
        scanId = if (TextUtils.isEmpty(scanId)) "scan.create.ride" else scanId
        presenter.setPendingCode(scanId)
    }

    override fun onScanStart() {
    }

    open fun onScanFinish() {
    }

    override fun showInvalidBike() {
    }

    /**
     * Invalid-number reports are routed to showInvalidBike, so one subclass override handles both.
     */
    override fun onBikeNoInvalid() = showInvalidBike()

    override fun finishWithResult(data: Bundle?) {
        // Values are copied into a fresh bundle, so a null data still sends an empty result.
        val bundle = Bundle()
        data?.apply {
            bundle.putAll(data)
        }
        val intent = Intent()
        // The result goes out twice: a local broadcast with the bundle nested under "result.data",
        // and setResult (RESULT_OK, which the scan page waits for) with the same values as flat
        // extras.
        intent.action = "broadcase_finish_scan_action"
        intent.putExtra("result.data", bundle)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        val resultIntent = Intent()
        resultIntent.putExtras(bundle)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    fun setHintWithSize(editText: EditText, text: String?, size: Int) {
        val ss = SpannableString(text)
        val ass = AbsoluteSizeSpan(size, true)
        // 设置字体大小，true 表示单位是 dp
        ss.setSpan(ass, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = SpannedString(ss)
    }

    /**
     * Both this and getActivity return this activity to satisfy the presenter's View interface.
     */
    override fun getContext(): Context {
        return this
    }

    override fun getActivity(): Activity {
        return this
    }

}
