/*
 * Keeps process-wide app and device details for the logger, and fills most of them lazily from the
 * context passed to setContext. The process name, app name and version name are computed on their
 * first read once a context exists, and are then kept. Without a context, their getters return
 * whatever is already stored. Location fields come from LocationManager. The Android ID is read
 * only after stored privacy consent and the phone-state permission check both pass.
 */
package com.cytavel.logger.helper

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.provider.Settings
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.hiubt.impl.SessionManager
import com.cytavel.mapbundle.LocationManager
import com.yanzhenjie.permission.AndPermission
import java.util.UUID

object DeviceInfo {
    private const val PREFS_NAME = "sp_hello_bike_app"
    private const val PRIVACY_AGREED_KEY = "sp_is_user_agree_privacy"

    var prefs: SharedPreferences? = null
    private var androidId: String? = null
    var processName: String? = null
        get() {
            // Example: a process named com.example.app becomes com.example.app.android. Setting
            // the property to null or empty makes the next read compute it again.
            contextHolder?.get()?.let {
                if (field.isNullOrEmpty()) {
                    field = it.applicationInfo.processName + ".android"
                }
            }
            return field
        }

    /**
     * App 名字
     */
    var appName: String? = null
        get() {
            // Like processName, the label is loaded once and cached, and only while a context is
            // available.
            contextHolder?.get()?.let {
                if (field.isNullOrEmpty()) {
                    field = it.applicationInfo.loadLabel(it.packageManager).toString()
                }
            }
            return field
        }

    var versionName: String? = null
        get() {
            contextHolder?.get()?.let { ctx ->
                if (field.isNullOrEmpty()) {
                    // If the package lookup throws, the exception is ignored and the field stays
                    // empty, so the next read tries again.
                    try {
                        ctx.packageManager.getPackageInfo(ctx.packageName, 0)?.let {
                            field = it.versionName
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                    }
                }
            }
            return field
        }

    //唯一标识码
    var sessionId: String = SessionManager.INSTANCE.sessionId

    /**
     * These two values are read once, when the object is first initialised, and are not refreshed
     * afterwards.
     */
    var locationCode: String? = LocationManager.getInstance().locationCode
    var locationSource: String? = LocationManager.getInstance().locationSource

    var latitude: Double = 0.0
        get() {
            // Exactly 0.0 counts as unset, so every read queries LocationManager again until it
            // reports a non-zero latitude. Longitude below works the same way.
            if (field == 0.0) {
                field = LocationManager.getInstance().currentLatLng.latitude
            }
            return field
        }
    var longitude: Double = 0.0
        get() {
            if (field == 0.0) {
                field = LocationManager.getInstance().currentLatLng.longitude
            }
            return field
        }

    /**
     * Gives 32 lowercase hex characters, because the four dashes of the standard UUID string are
     * removed.
     */
    fun randomUuid() = UUID.randomUUID().toString().replace("-", "")

    private var contextHolder: ContextHolder? = null

    fun setContext(context: Context) {
        // Replacing the holder affects every later lazy read, including those of the cached prefs
        // and location fields.
        contextHolder = ContextHolder(context)
    }

    fun getContext(): Context? {
        return contextHolder?.get()
    }

    fun getAndroidId(): String? {
        // Returns null until privacy consent is stored and AndPermission grants
        // READ_PHONE_STATE. With no context, the last value read is returned.
        if (!canReadPhoneState()) {
            return null
        }
        val context = getContext() ?: return androidId
        try {
            androidId =
                Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return androidId
    }

    fun getDbSessionValue(): String? {
        return try {
            // Any exception from the accessor or from its token read is printed and turned into
            // null.
            return DbAccessorManager.getInstance().userAccessor.token
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun canReadPhoneState(): Boolean {
        val context = getContext() ?: return false
        // Opened lazily because a context is needed. Both consent and the permission check must pass.
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
        // Not null here, because it is assigned just above when missing. Consent defaults to false
        // when it was never stored.
        val isAgree = prefs!!.getBoolean(PRIVACY_AGREED_KEY, false)
        return AndPermission.hasPermissions(context, android.Manifest.permission.READ_PHONE_STATE) && isAgree
    }

    const val PLATFORM = "Android"
}
