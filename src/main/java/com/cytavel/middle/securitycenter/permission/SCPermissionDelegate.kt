/*
 * Runs Android runtime permission requests through AndPermission and reports the result to one
 * PermissionCallback. Each request first stores its STATE_ code in pendingState. On denial, most
 * requests show a settings dialog whose text comes from that code. Confirming the dialog opens the
 * app settings screen and reruns the stored request on return, while cancelling reports onDenied.
 * requestLocationWithCallback skips the dialog and reports denial directly.
 */
package com.cytavel.middle.securitycenter.permission

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import com.hello.pet.R
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission

class SCPermissionDelegate(val context: Context, val permissionCallback: PermissionCallback) {
    /**
     * Holds the STATE_ code of the last request. Zero means none yet, which gives the generic tip
     * text and makes a retry do nothing.
     */
    private var pendingState = 0

    companion object {
        const val STATE_CAMERA_STORAGE = 1
        const val STATE_CALL_PHONE = 2
        const val STATE_READ_CONTACTS = 3
        const val STATE_CAMERA = 4
        const val STATE_RESERVED = 5
        const val STATE_LOCATION = 7
    }

    fun requestLocationWithSettings() {
        pendingState = STATE_LOCATION
        // The rationale handler calls execute at once, so no explanation is shown before the
        // system prompt appears again.
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .onGranted {
                permissionCallback.onGranted()
            }
            .onDenied {
                showSettingsDialog()
            }
            .rationale { _, _, executor ->
                executor.execute()
            }
            .start()
    }

    /**
     * Same location request, but denial calls onDenied directly, so the caller decides what
     * happens next and no settings retry occurs.
     */
    fun requestLocationWithCallback() {
        pendingState = STATE_LOCATION
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .onGranted {
                permissionCallback.onGranted()
            }
            .onDenied {
                permissionCallback.onDenied()
            }
            .rationale { _, _, executor ->
                executor.execute()
            }
            .start()
    }

    fun requestCamera() {
        pendingState = STATE_CAMERA
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted {
                permissionCallback.onGranted()
            }
            .onDenied {
                showSettingsDialog()
            }
            .rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    /**
     * Camera and external storage go in one request, and STATE_CAMERA_STORAGE selects the camera
     * tip if it is denied.
     */
    fun requestCameraAndStorage() {
        pendingState = STATE_CAMERA_STORAGE
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onGranted {
                permissionCallback.onGranted()
            }
            .onDenied {
                showSettingsDialog()
            }
            .rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    fun requestCallPhone() {
        pendingState = STATE_CALL_PHONE
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.CALL_PHONE)
            .onGranted {
                permissionCallback.onGranted()
            }
            .onDenied {
                showSettingsDialog()
            }
            .rationale { _, _, executor ->
                executor.execute()
            }.start()
    }


    fun requestContacts() {
        pendingState = STATE_READ_CONTACTS
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.READ_CONTACTS)
            .onGranted {
                permissionCallback.onGranted()
            }
            .onDenied {
                showSettingsDialog()
            }
            .rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    /**
     * Reissues the request that matches pendingState after the user returns from settings.
     * Location always retries with the settings-dialog variant, so a second denial shows the
     * dialog again.
     */
    private fun retryPendingRequest() {
        when (pendingState) {
            STATE_CAMERA_STORAGE -> requestCameraAndStorage()
            STATE_CALL_PHONE -> requestCallPhone()
            STATE_READ_CONTACTS -> requestContacts()
            STATE_CAMERA -> requestCamera()
            STATE_LOCATION -> requestLocationWithSettings()
            else -> {
                // do nothing
            }
        }
    }

    fun showSettingsDialog() {
        val dialog = AppSettingsDialog
            .Builder(context)
            .setRationale(getTipMessage())
            .setTitle(context.getString(R.string.sc_common_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.sc_common_dialog_confirm))
            .setNegativeButton(context.getString(R.string.sc_common_dialog_cancel)).build()
        dialog.showDialog(DialogInterface.OnClickListener { di, _ ->
            di?.dismiss()
            // open the app settings and retry the pending request on return
            AndPermission.with(context).runtime().setting()
                .onComeback {
                    // Runs when the user comes back from the settings screen, whether or not
                    // anything was changed there.
                    retryPendingRequest()
                }
                .start()
        }, DialogInterface.OnClickListener { di, _ ->
            di?.dismiss()
            // For the requests that use the settings dialog, cancel is the only path that reports
            // onDenied; confirming can loop through settings and retries.
            permissionCallback.onDenied()
        })
    }

    /**
     * Maps pendingState to the dialog text. For example, STATE_CAMERA (4) and STATE_CAMERA_STORAGE
     * (1) both give the camera tip, and an unset 0 gives the generic tip.
     */
    private fun getTipMessage(): String {
        return when (pendingState) {
            STATE_CAMERA_STORAGE -> context.getString(R.string.sc_common_permission_camera_tips)
            STATE_CALL_PHONE -> context.getString(R.string.sc_common_permission_phone_tips)
            STATE_READ_CONTACTS -> context.getString(R.string.sc_common_permission_contact_tips)
            STATE_CAMERA -> context.getString(R.string.sc_common_permission_camera_tips)
            STATE_LOCATION -> context.getString(R.string.sc_common_permission_location_tips)
            else -> context.getString(R.string.sc_common_permission_other_tips)
        }
    }

    /**
     * One callback serves every request, so which permission was granted is known only from the
     * request the caller last made.
     */
    interface PermissionCallback {
        fun onGranted()

        fun onDenied()
    }
}
