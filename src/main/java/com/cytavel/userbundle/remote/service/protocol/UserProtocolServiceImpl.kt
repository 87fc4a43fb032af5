/*
 * Asks the platform service whether the user protocol has changed and shows an agree/disagree
 * dialog for it. Both public entry points share one path and differ only in the withLaunchHome
 * flag. The response goes to ProtocolChangeObserver, which calls showProtocolDialog; that builds
 * the dialog, wraps it in a ProtocolDialogTask and queues it with PriorityDialogManager. Tapping
 * agree sends a confirmation, and ProtocolConfirmObserver dismisses the dialog on success.
 */
package com.cytavel.userbundle.remote.service.protocol

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import com.hello.pet.R
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogManager
import com.cytavel.bundlelibrary.util.UrlUtils
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.userprotocol.IUserProtocolService
import com.cytavel.userbundle.business.userprotocol.ProtocolService
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolChangeAction
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction
import com.cytavel.userbundle.api.ServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers

class UserProtocolServiceImpl : IUserProtocolService {
    override fun openProtocol(activity: Activity) {
        requestProtocol(activity, false)
    }

    override fun openProtocolWithHome(activity: Activity) {
        requestProtocol(activity, true)
    }

    private fun requestProtocol(activity: Activity, withLaunchHome: Boolean) {
        fetchProtocolChange(activity, withLaunchHome)
    }

    //请求协议变更
    private fun fetchProtocolChange(activity: Activity, withLaunchHome: Boolean) {
        // With no stored token, or an empty one, no request is sent and no dialog appears.
        if (hasCachedProtocol()) {
            // Results are moved to the main thread because the observer checks the activity and
            // builds UI.
            ServiceLocator.createPlatformService(ProtocolService::class.java).getProtocolChange(ProtocolChangeAction()).observeOn(AndroidSchedulers.mainThread()).subscribe(ProtocolChangeObserver(activity, this, withLaunchHome))
        }
    }

    private fun hasCachedProtocol() = !TextUtils.isEmpty(DbAccessorManager.getInstance().userAccessor.token)

    internal fun showProtocolDialog(activity: Activity, content: String, protocolRouter: String, guid: String, startTime: String, agreementName: String, withLaunchHome: Boolean) {
        val builder = HMUIDialogHelper.Builder05(activity)
                .setMessage(content)
                .setTitle(activity.getString(R.string.app_user_protocol_title))
                .setLink(activity.getString(R.string.app_user_protocol_read), agreementName) { UrlUtils.openUrl(activity, protocolRouter) }

        // Auto-dismiss is off, so tapping disagree shows a toast and leaves the dialog open.
        val disagreePrv = IDialogContentProvider.DialogContentProvider().apply {
            setText(activity.getString(R.string.app_user_protocol_disagree))
            setType(1)
            setAutoDismiss(false)
            setOnClickListener { HMUIToast.toast(activity, activity.getString(R.string.app_user_protocol_disagree_toast)) }
        }
        val agreePrv = IDialogContentProvider.DialogContentProvider().apply {
            setText(activity.getString(R.string.app_user_protocol_agree))
            setType(0)
            // The dialog is found from the clicked view and passed along, so the confirm observer
            // can dismiss it once the server accepts.
            setOnClickListener { confirmProtocol(activity, guid, startTime, HMUIDialogHelper.Companion.getDialog(it)) }
        }
        builder.addButton(disagreePrv)
                .addButton(agreePrv)
        val alertDialog = builder.build()
        // Outside touches and back presses cannot close the dialog.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        val task = ProtocolDialogTask(alertDialog, withLaunchHome, activity)
        // The manager drops the task whenever the dialog closes, whatever closed it.
        alertDialog.setOnDismissListener { PriorityDialogManager.Companion.removeTask(task) }
        // The dialog is not shown directly; the manager calls the task's show when its turn comes.
        PriorityDialogManager.Companion.addTask(activity, 2500, task)
    }

    /**
     * Sends the protocol guid and start time from the change response back as the confirmation.
     */
    private fun confirmProtocol(activity: Activity, guid: String, startTime: String, dialog: Dialog) {
        ServiceLocator.createPlatformService(ProtocolService::class.java)
                .confirmProtocol(ProtocolConfirmAction(guid, startTime))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProtocolConfirmObserver(activity, dialog))
    }
}
