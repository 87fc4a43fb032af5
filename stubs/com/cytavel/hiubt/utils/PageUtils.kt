// Stand-in for the page helper of the maker's analytics (UBT) SDK, which can't be had: a page's id is its activity's identity.
package com.cytavel.hiubt.utils

import android.app.Activity

object PageUtils {

    /** The id the analytics give the page shown by [activity]; 0 for none. */
    @JvmStatic
    fun getPageId(activity: Activity?): Int = if (activity == null) 0 else System.identityHashCode(activity)
}
