/*
 * Variant of the manual entry page that uses ActivityOpenLockManualPresenter and shows an invalid
 * number as inline text instead of a toast; everything else is inherited from
 * KtOpenLockManualActivity.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent
import com.cytavel.platform.scan.internal.manual.presenter.ActivityOpenLockManualPresenter
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenter
import com.cytavel.support.ui.view.ViewAnimUtil
import kotlinx.android.synthetic.main.scan_activity_manual_open_lock_new.*

class PlatformManualActivity : KtOpenLockManualActivity() {

    override fun createPresenter(): OpenLockManualPresenter {
        return ActivityOpenLockManualPresenter(this, this)
    }

    override fun showInvalidBike() {
        // Does not call super, so the parent's toast is skipped; the message goes into
        // info_open_lock and focus returns to the input.
        ViewAnimUtil.show(info_open_lock)
        info_open_lock.text = "编号输入错误，请重新输入"
        focusInputAndShowKeyboard()
    }

    override fun onScanFinish() {
    }

    companion object {
        private const val TAG = "OpenLockManualActivity"

        @JvmStatic
        fun start(activity: Activity, requestCode: Int, scanId: String, isInstantResult: Boolean) {
            val intent = Intent(activity, PlatformManualActivity::class.java)
            intent.putExtra("isInstantResult", isInstantResult)
            intent.putExtra("scan_id_k", scanId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
