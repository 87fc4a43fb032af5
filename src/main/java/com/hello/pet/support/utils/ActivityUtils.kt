package com.hello.pet.support.utils

import android.app.Activity
import android.content.Context
import android.view.View
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.dbbundle.accessor.DbAccessorManager

/**
 * Helpers for pages and their views.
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

    /** The feed the page was opened for (its extra "feedId"), "" when none. */
    @JvmStatic
    fun getFeedId(activity: Activity): String = activity.intent?.getStringExtra("feedId") ?: ""
}
