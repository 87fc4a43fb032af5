/*
 * Runtime permission requests go through a two-step flow. First the requested permissions are
 * filtered to those still denied, and if none remain the listener is told granted at once.
 * Otherwise an explanation pop is shown: cancelling it reports denial, and confirming it starts an
 * AndPermission runtime request. A grant is tracked and reported. A denial is tracked and leads to
 * a settings dialog, whose result is rechecked before the listener is called.
 */
package com.cytavel.bundlelibrary.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

object PermissionHelper {
    fun requestLocationPermission(context: Context, listener: OnPermissionListener?) {
        val popTitle = context.getString(R.string.permission_name_location_title)
        val popContent = context.getString(R.string.permission_name_location_message)
        // Both coarse and fine location are asked for, but only fine location has a category code
        // in buildIdString, so tracking reports this request as 1.
        requestPermissions(context, popTitle, popContent, listener, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun requestStoragePermission(context: Context, listener: OnPermissionListener?) {
        val popTitle = context.getString(R.string.permission_name_storage_title)
        val popContent = context.getString(R.string.permission_name_storage_message)
        requestPermissions(context, popTitle, popContent, listener, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun requestPermissions(context: Context, popTitle: String, popContent: String, listener: OnPermissionListener?, vararg permissions: String) {
        // Uses showSettings false, so a later denial shows the settings dialog without a cancel
        // listener.
        requestPermissions(context, popTitle, popContent, listener, false, *permissions)
    }

    fun requestPermissions(context: Context, popTitle: String, popContent: String, listener: OnPermissionListener?, showSettings: Boolean, vararg permissions: String) {
        val permissionList = ArrayList<String>()
        // Only permissions not yet held go to the pop and the request. For example, if fine
        // location is held but coarse is not, only coarse is asked for.
        permissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permission)
            }
        }
        // This branch is also taken when no permissions are passed, so the listener hears granted
        // without any UI.
        if (permissionList.size == 0) {
            listener?.onPermissionGranted()
        } else {
            PermissionGrantPopHelper.show(context, popTitle, popContent,
                PopCallback(
                    context,
                    permissionList,
                    showSettings,
                    listener
                )
            )
        }
    }

    /**
     * Bridges the pop's buttons to the runtime request, carrying the filtered list and the
     * listener into it.
     */
    class PopCallback(private val context: Context, private val list: ArrayList<String>,
                      private val showSettings: Boolean,
                      private val listener: OnPermissionListener?) : PermissionGrantPopHelper.OnPermissionPopCallback {
        override fun onPopConfirmed() {
            requestWithSettings(
                context,
                list,
                { listener?.onPermissionGranted() },
                { listener?.onPermissionDenied() },
                showSettings
            )
        }

        override fun onPopCancelled() {
            listener?.onPermissionDenied()
        }
    }

    private fun requestWithSettings(
        context: Context,
        list: ArrayList<String>,
        onPermissionGranted: () -> Unit?,
        onPermissionDenied: () -> Unit?,
        showSettings: Boolean
    ) {
        // The id is built once from the full requested list and reused for every tracking event of
        // this request.
        val id = buildIdString(list)
        AndPermission.with(context).runtime()
            .permission(list.toTypedArray())
            .onGranted { notifyGranted(id, true, onPermissionGranted, it) }
            .onDenied { handleDenied(id, list, true, context, showSettings, onPermissionGranted, onPermissionDenied, it) }
            .rationale { rationaleContext, permissions, executor -> executeRequest(true, rationaleContext, permissions, executor) }
            .start()
    }

    /**
     * This only rechecks the current state after the settings dialog and does not start a new
     * request, so any permission still missing reports denial.
     */
    private fun checkAndRequest(context: Context, permissionsList: ArrayList<String>, onPermissionGranted: () -> Unit?, onPermissionDenied: () -> Unit?) {
        if (AndPermission.hasPermissions(context, permissionsList.toTypedArray())) {
            onPermissionGranted()
        } else {
            onPermissionDenied()
        }
    }

    private fun notifyGranted(ids: String, isTest: Boolean, onPermissionGranted: () -> Unit?, list: List<String>) {
        trackAuthAll(ids, isTest)
        onPermissionGranted()
    }

    private fun handleDenied(ids: String, permissionsList: ArrayList<String>, isTest: Boolean, context: Context, showSettings: Boolean, onPermissionGranted: () -> Unit?, onPermissionDenied: () -> Unit?, dataList: List<String>) {
        trackDeniedList(ids, permissionsList, dataList, isTest)
        // dataList holds the permissions that were denied, so an empty one is treated as a grant.
        if (dataList.size > 0) {
            // The settings dialog's callback rechecks all the requested permissions. A cancel
            // listener that reports denial is passed only when showSettings is true.
            PermissionSettingHelper.showSettingDialog(context, permissionsList, { checkAndRequest(context, permissionsList, onPermissionGranted, onPermissionDenied) }, if (showSettings) object : OnSettingPermissionListener {
                override fun onSettingCancel() {
                    onPermissionDenied()
                }
            } else null, showSettings)
        } else {
            onPermissionGranted()
        }
    }

    private fun executeRequest(isTest:Boolean, context: Context, permissions: List<String>, executor: RequestExecutor) {
        trackPermissions(permissions, isTest)
        executor.execute()
    }
}
