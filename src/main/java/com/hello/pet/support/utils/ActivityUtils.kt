package com.hello.pet.support.utils

import android.Manifest
import com.hello.pet.livefeed.goHome.floatwindow.FloatWindowManagerHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.permission.AndPermission
import java.io.File
import java.io.FileOutputStream

/**
 * Helpers for pages and their views. The pages' checks of whether a page is gone (finishing or
 * destroyed, or no page at all) go by several names; they are one check, [isContextInvalid].
 */
object ActivityUtils {
    /** One click action for several views; null views are skipped. */
    fun setViewsClickListener(vararg views: View?, onClick: () -> Unit) {
        views.forEach { it?.setOnClickListener { onClick() } }
    }

    /** The signed-in user's id, null when nobody is signed in. */
    @JvmStatic
    fun getUserId(context: Context?): String? =
        DbAccessorManager.getInstance().getUserAccessor().getUserId()?.takeIf { it.isNotEmpty() }

    /** This device's id at the back end. */
    @JvmStatic
    fun getDeviceId(context: Context): String? = ClientIdUtil.getClientId(context)

    /** The Android id of this device and user. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /** The feed the page was opened for (its extra "feedId"), "" when none. */
    @JvmStatic
    fun getFeedId(activity: Activity): String = activity.intent?.getStringExtra("feedId") ?: ""

    /**
     * Whether the page behind [context] is gone: no context, or its activity is finishing or
     * destroyed. A context that belongs to no activity (the application) is not gone.
     */
    @JvmStatic
    fun isContextInvalid(context: Context?): Boolean {
        context ?: return true
        val activity = findActivity(context) ?: return false
        return activity.isFinishing || activity.isDestroyed
    }

    @JvmStatic fun isActivityInvalid(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isActivityDestroyed(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isActivityDestroy(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isActivityFinished(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isActivityFinishing(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isActivityUnavailable(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isActivityUnusable(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isContextDestroyed(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isContextFinishing(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isContextUnavailable(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isDestroyed(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isFinished(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isFinishing(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isInvalid(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isGone(context: Context?) = isContextInvalid(context)
    @JvmStatic fun isActivityValid(context: Context?) = !isContextInvalid(context)
    @JvmStatic fun isAlive(context: Context?) = !isContextInvalid(context)
    @JvmStatic fun isNotFinishing(context: Context?) = !isContextInvalid(context)

    /** Whether a home-visit live window floats over the screens now. */
    @JvmStatic fun isFloatWindowShowing(context: Context?) =
        FloatWindowManagerHolder.getInstance().let { it.isPushFloatWindowShow() || it.isPullFloatWindowShow() }

    /** Whether reading and writing the shared storage is granted (never without a context). */
    @JvmStatic
    fun isStoragePermissionGranted(context: Context?): Boolean = context != null && AndPermission.hasPermissions(
        context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /** Whether the device saves power now. */
    @JvmStatic
    fun isLowPowerMode(context: Context?): Boolean =
        (context?.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isPowerSaveMode == true

    /** Opens the page an action url names; an empty url opens nothing. */
    @JvmStatic
    fun openActionUrl(context: Context?, url: String) {
        if (context == null || url.isEmpty()) return
        RouterBuilder.from(context).url(url).start()
    }

    /** Opens a page of the mini app, or the url [page] is. */
    @JvmStatic
    fun openPage(context: Context?, page: String?) = PetPageLauncher.openPage(context, page)

    @JvmStatic
    fun showToast(context: Context, text: String?) = HMUIToast.toast(context, text)

    /** Writes [bitmap] as a JPEG named [fileName] in [dirPath]; its path, null when it can't be written. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, dirPath: String, fileName: String): String? = try {
        val dir = File(dirPath).apply { mkdirs() }
        val file = File(dir, fileName)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        file.path
    } catch (e: Exception) {
        null
    }

    private fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
