package com.cytavel.magiccube.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import com.cytavel.magiccube.v2.configs.IUserManager
import com.cytavel.magiccube.v2.configs.MagicCube

/**
 * Context checks of the card engine and the opening of pages.
 */
object ContextUtils2 {

    /** The Activity the context is or wraps, else null. */
    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var current = context
        while (current != null) {
            if (current is Activity) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }

    /** False for a missing context or one whose Activity is finishing or destroyed. */
    @JvmStatic
    fun isContextValid(context: Context?): Boolean {
        if (context == null) return false
        val activity = findActivity(context) ?: return true
        return !activity.isFinishing && !activity.isDestroyed
    }

    /** Whether views and dialogs may be shown for the context. */
    @JvmStatic
    fun supportsUI(context: Context?): Boolean = isContextValid(context)

    @JvmStatic
    fun canRender(context: Context?): Boolean = isContextValid(context)

    /** Runs the callback once the user is logged in, asking for login first when needed. */
    @JvmStatic
    fun withLogin(context: Context, callback: IUserManager.IOnLoginCallback) {
        val userManager = MagicCube.starter.userManager
        if (userManager == null || userManager.hasLogin()) {
            callback.onLoginSuccess()
        } else {
            userManager.gotoLogin(callback)
        }
    }

    /** Opens the url through the app's router, after login when it asks for it. */
    @JvmStatic
    fun openUrl(context: Context, url: String, needLogin: Boolean, onSuccess: () -> Unit, onError: (Int, String) -> Unit) {
        val open = {
            val router = MagicCube.starter.router
            if (router == null) {
                onError(-1, "no router")
            } else {
                router.navigator(url)
                onSuccess()
            }
        }
        if (!needLogin) {
            open()
            return
        }
        withLogin(context, object : IUserManager.IOnLoginCallback {
            override fun onLoginSuccess() = open()
            override fun onLoginFailed() = onError(-1, "未登陆")
        })
    }

    /** Starts the app the deeplink names; false when none takes it. */
    @JvmStatic
    fun tryOpenDeeplink(context: Context, url: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(context.packageManager) == null) return false
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
