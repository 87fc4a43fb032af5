package com.cytavel.networking.utils

import android.content.Context

object VersionUtils {

  /**
   * The version name up to its first "-" (e.g. "6.2.0-beta" gives "6.2.0"); "" when unknown.
   */
  @JvmStatic
  fun getSplitBarVersionName(context: Context): String {
    val name = try {
      context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
      null
    } ?: return ""
    return name.substringBefore("-")
  }
}
