package com.cytavel.userbundle.business.securitypsw.set

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.setinfo.model.SetInfoService
import com.cytavel.userbundle.business.setinfo.model.api.SetSecurityPSWAction
import com.hello.pet.R
import kotlinx.coroutines.launch

/**
 * Setting the account's security password: typed twice, 6 digits.
 */
class SetUserSecurityPSWActivity : BaseBackActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, SetUserSecurityPSWActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }

    private val scope = AppScope()

    override fun getContentView(): Int = R.layout.user_activity_set_security_psw

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val password = findViewById<EditText>(R.id.et_password).text.toString()
            val again = findViewById<EditText>(R.id.et_password_again).text.toString()
            when {
                password.length != 6 || !password.all { it.isDigit() } -> showError(getString(R.string.user_str_security_psw_rule))
                password != again -> showError(getString(R.string.user_str_security_psw_differ))
                else -> submit(password)
            }
        }
    }

    private fun submit(password: String) {
        showLoading()
        scope.launch {
            val response = ServiceLocator.createPlatformService(SetInfoService::class.java)
                .setSecurityPSW(SetSecurityPSWAction(password)).awaitHiResponse()
            hideLoading()
            if (response.isSuccess) {
                showMessage(getString(R.string.user_str_security_psw_set))
                finish()
            } else {
                showError(response.msg)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
