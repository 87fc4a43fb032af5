/*
 * Shows the name, ID number and validity passed in through start. On the confirm click it sends
 * them, with both photo values, to confirmIdentity. On success it finishes with RESULT_OK;
 * otherwise it shows the server's message. The extras keys written by start and read in init must
 * stay the same. The two photo values are read only when the request is built.
 */
package com.cytavel.userbundle.business.certificatephone

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoService
import com.cytavel.userbundle.business.certificatephone.model.api.ConfirmIdentityAction
import com.hello.pet.R
import kotlinx.coroutines.launch

/**
 * What was read from the ID card photos, for the user to confirm; confirmed, the account is
 * certified with it ("/user_bundle/business/certificate_result").
 */
class CertificateResultReconfirmActivity : BaseBackActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity, front: String?, back: String?, name: String?, idNumber: String?, validity: String?) {
            activity.startActivity(Intent(activity, CertificateResultReconfirmActivity::class.java)
                .putExtra("front", front).putExtra("back", back).putExtra("name", name)
                .putExtra("idNumber", idNumber).putExtra("validity", validity))
        }
    }

    /**
     * Confirm requests run in this scope, which onDestroy cancels.
     */
    private val scope = AppScope()

    override fun getContentView(): Int = R.layout.user_activity_certificate_result

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        val name = intent.getStringExtra("name")
        val idNumber = intent.getStringExtra("idNumber")
        val validity = intent.getStringExtra("validity")
        findViewById<TextView>(R.id.nameTv).text = name
        findViewById<TextView>(R.id.idCardNumTv).text = idNumber
        findViewById<TextView>(R.id.tv_validity).text = validity
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            showLoading()
            // Each click launches its own request, and loading is hidden whether the request
            // succeeds or fails.
            scope.launch {
                val response = ServiceLocator.createPlatformService(UserCertificatePhotoService::class.java)
                    .confirmIdentity(ConfirmIdentityAction(intent.getStringExtra("front"), intent.getStringExtra("back"), name, idNumber, validity))
                    .awaitHiResponse()
                hideLoading()
                if (response.isSuccess) {
                    setResult(RESULT_OK)
                    finish()
                } else {
                    // The activity stays open, so the user can confirm again.
                    showError(response.msg)
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling here stops a pending confirm from reaching hideLoading, setResult or finish
        // after the activity is destroyed.
        scope.cancel()
        super.onDestroy()
    }
}
