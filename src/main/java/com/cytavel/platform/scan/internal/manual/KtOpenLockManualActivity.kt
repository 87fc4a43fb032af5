/*
 * Runs the manual entry page where the user types a bike number. Input passes through
 * OpenLockInputFilter and a TextChangeWatcher: a finished entry goes to presenter.checkBikeNo, and
 * any edit hides the open-lock button and clears the previous check. The presenter answers through
 * setState, showInvalidBike and showError. The open-lock button finishes through the presenter
 * with the scan id. start launches the page for a result, with the extras that init reads.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import com.hello.pet.R
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenter
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenterImpl
import com.cytavel.platform.scan.internal.manual.widget.SoftUtils
import com.cytavel.platform.scan.internal.manual.widget.TextChangeWatcher
import com.cytavel.support.ui.view.ViewAnimUtil
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.ui.widget.HMUIToast
import kotlinx.android.synthetic.main.scan_activity_manual_open_lock_new.*

open class KtOpenLockManualActivity : BaseManualActivity() {
    private var errorCode = 0


    override fun getContentView(): Int {
        return R.layout.scan_activity_manual_open_lock_new
    }

    override fun init() {
        super.init()
        // Defaults to false when the caller omits it; the presenter is told before any input
        // arrives.
        val isInstantResult = intent.getBooleanExtra("isInstantResult", false)
        presenter.setAutoSubmit(isInstantResult)
        errorCode = 0
        // The 18 is taken as dp by setHintWithSize.
        setHintWithSize(inputEdit, getString(R.string.scan_input_hint), 18)
        inputEdit.filters = arrayOf<InputFilter>(OpenLockInputFilter())
        inputEdit.addTextChangedListener(object : TextChangeWatcher(10) {
            override fun onTextFinish(s: Editable) {
                SoftUtils.closeKeyboard(inputEdit)
                presenter.checkBikeNo(s.toString())
            }

            // Any change invalidates the earlier check, so the button stays hidden until a new
            // check shows it again.
            override fun onTextChange() {
                ViewAnimUtil.hide(openLockTv)
                presenter.clearCheckResult()
            }
        })
        openLockTv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: android.view.View) {
                SoftUtils.closeKeyboard(inputEdit)

                // The keyboard is closed first and the finish runs 100 ms later, but only if the
                // activity is not finishing by then; an exception from the presenter is swallowed.
                v?.postDelayed({
                    if (!isFinishing && null != presenter) {
                        try {
                            presenter.finishWithResult(getScanId())
                        } catch (e: Exception) {
                        }
                    }
                }, 100)
            }
        })
        closeIv.setOnClickListener { finish() }
        inputLayout.setOnClickListener {
            focusInputAndShowKeyboard()
        }
    }

    fun focusInputAndShowKeyboard() {
        inputEdit.isFocusable = true
        inputEdit.isFocusableInTouchMode = true
        inputEdit.requestFocus()
        // 给输入框中出入焦点后，默认会弹出输入法，以下代码用于手动开启输入法
        SoftUtils.openKeyboard(inputEdit)
    }

    override fun setState(state: Int) {
        // errorCode keeps the last state, and the miss-bike error text is hidden for every state
        // before the branch.
        errorCode = state
        ViewAnimUtil.hide(miss_bike_error_info_tv)
        // Example: 2 shows the warning and the button, while 21 only toasts and leaves them as
        // they were. 1 also leaves them unchanged, and any other value, such as 0, hides both.
        when (state) {
            1 -> {
            }
            2 -> {
                SoftUtils.closeKeyboard(inputEdit)
                info_open_lock.text = "若开错车导致车辆丢失，您将承担损失"
                ViewAnimUtil.show(info_open_lock)
                ViewAnimUtil.show(openLockTv)
            }
            21 -> {
                HMUIToast.toast(this, "该车不支持输入编码开锁")
            }
            else -> {
                ViewAnimUtil.hide(info_open_lock)
                ViewAnimUtil.hide(openLockTv)
            }
        }
    }

    override fun showInvalidBike() {
        // Shows a toast and puts focus and the keyboard back on the input for another try.
        super.showInvalidBike()
        HMUIToast.toast(this@KtOpenLockManualActivity, "编号输入错误，请重新输入")
        focusInputAndShowKeyboard()
    }

    override fun showError(message: String?) {
        super.showError(message)
        // Reopens the keyboard after the base handling so the user can correct the number.
        SoftUtils.openKeyboard(inputEdit)
    }

    override fun createPresenter(): OpenLockManualPresenter {
        return OpenLockManualPresenterImpl(this, this)
    }

    override fun onScanFinish() {
    }

    override fun onResultFinished() {
    }

    companion object {
        private const val TAG = "KtOpenLockManualActivity"

        @JvmStatic
        fun start(activity: Activity, requestCode: Int, scanId: String, isInstantResult: Boolean) {
            val intent = Intent(activity, KtOpenLockManualActivity::class.java)
            intent.putExtra("isInstantResult", isInstantResult)
            intent.putExtra("scan_id_k", scanId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
