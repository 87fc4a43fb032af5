/*
 * Takes the protocol-change response on the main thread and, if the activity is still alive and
 * the response is non-null, passes its fields and the withLaunchHome flag to showProtocolDialog.
 */
package com.cytavel.userbundle.remote.service.protocol

import android.app.Activity
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.userprotocol.model.entity.ProtocolChangeInfo

class ProtocolChangeObserver(private val activity: Activity, private val service: UserProtocolServiceImpl, private val withLaunchHome: Boolean) : ApiObserver<ProtocolChangeInfo>() {
    override fun onApiSuccess(t: ProtocolChangeInfo?) {
        super.onApiSuccess(t)
        if (!activity.isFinishing && !activity.isDestroyed) {
            t?.run { service.showProtocolDialog(activity, this.signDescribe, this.protocolUrl, this.protocolGuid, this.startTime, this.updateAgreementName, withLaunchHome) }
        }
    }
}
