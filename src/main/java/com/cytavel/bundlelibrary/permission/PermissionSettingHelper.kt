/*
 * The dialog's four strings come from app resources. The positive button opens the system settings
 * page through AndPermission and runs onComeback when the user returns. The negative button only
 * tells the listener and does not run onComeback.
 */
package com.cytavel.bundlelibrary.permission

import android.content.Context
import com.hello.pet.R
import com.yanzhenjie.permission.AndPermission

/**
 * After a denial: with showSettings the user is offered the settings page and onComeback runs on
 * return; without it onComeback runs at once.
 */
object PermissionSettingHelper {

    fun showSettingDialog(
        context: Context,
        permissions: List<String>,
        onComeback: () -> Unit,
        listener: OnSettingPermissionListener?,
        showSettings: Boolean
    ) {
        // Without showSettings no dialog is shown and the caller continues at once.
        if (!showSettings) {
            onComeback()
            return
        }
        AppSettingsDialog.Builder(context)
            .setRationale(context.getString(R.string.permission_setting_message))
            .setTitle(context.getString(R.string.permission_setting_title))
            .setPositiveButton(context.getString(R.string.permission_setting_confirm))
            .setNegativeButton(context.getString(R.string.permission_setting_cancel))
            .build()
            .showDialog({ dialog, _ ->
                dialog.dismiss()
                // onComeback runs when the user returns from settings, whatever was changed there.
                AndPermission.with(context).runtime().setting().onComeback { onComeback() }.start()
            }, { dialog, _ ->
                dialog.dismiss()
                // With a null listener a cancel is silent and nothing else runs.
                listener?.onSettingCancel()
            })
    }
}
