/*
 * Loads whether the monthly card renews automatically and lets the user turn that off. init wires
 * the back and close buttons, then fetches the status in the activity's coroutine and shows it on
 * Main; closing shows loading, calls the server, then on Main hides loading and either switches
 * the view to off or shows an error. showState is the one place that sets both the label and the
 * close button's visibility.
 */
package com.pet.virtual.main.setting

import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.AutoRenewalRequest
import com.pet.virtual.main.model.api.CloseAutoRenewalRequest
import com.pet.virtual.main.net.MineNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The monthly card's automatic renewal: whether it is on (status 1), and the button that turns it
 * off on the server.
 */
class AutoRenewManagerActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_auto_renew_manager

    override fun init() {
        super.init()
        findViewById<TopBar>(R.id.topBar)?.setOnLeftClickListener { finish() }
        findViewById<View>(R.id.tv_close_auto_renew).setOnClickListener { closeAutoRenewal() }
        coroutine.launch {
            val response = MineNetClient.fetchMineService().getAutoRenewal(AutoRenewalRequest()).awaitHiResponse()
            // A failed request is shown as off, which also hides the close button; only status 1
            // counts as on.
            withContext(Dispatchers.Main) { showState(response.isSuccess && response.data?.status == 1) }
        }
    }

    private fun showState(on: Boolean) {
        findViewById<TextView>(R.id.tv_auto_renew_state).text = if (on) "自动续费已开启" else "自动续费未开启"
        findViewById<View>(R.id.tv_close_auto_renew).visibility = if (on) View.VISIBLE else View.GONE
    }

    private fun closeAutoRenewal() {
        // Loading is hidden again on Main in both outcomes.
        showLoading()
        coroutine.launch {
            val response = MineNetClient.fetchMineService().closeAutoRenewal(CloseAutoRenewalRequest()).awaitHiResponse()
            withContext(Dispatchers.Main) {
                hideLoading()
                // The server's message takes precedence over the fixed fallback text.
                if (response.isSuccess) showState(false) else showError(response.msg ?: "关闭失败，请稍后再试~")
            }
        }
    }
}
