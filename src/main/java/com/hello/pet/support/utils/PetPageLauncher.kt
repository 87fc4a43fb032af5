/*
 * Routes a page id to a screen through RouterBuilder. Ids that already start with http, cynorex or
 * petapp are passed through unchanged. Any other id is treated as a mini-program page path and
 * appended to a fixed bifrost URL. The two entry methods differ only in which base URL they append
 * to, and open just delegates to openPage.
 */
package com.hello.pet.support.utils

import android.content.Context
import com.cytavel.bundlelibrary.util.RouterBuilder

/**
 * 打开页面， 包含小程序.
 */
object PetPageLauncher {

    /**
     * Ends in "page=", so loadId is appended without encoding: "pages/home" gives
     * "...&page=pages/home".
     */
    private const val BIFROST_PAGE_URL =
        "cynorex://main.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&page="

    private const val BIFROST_PAGE_URL_NO_LOCATION =
        "cynorex://main.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&disabledLocation=1&page="

    /**
     * A null context or loadId is a silent no-op. An id matching no prefix, including an empty
     * one, goes to the bifrost branch.
     */
    fun openPage(context: Context?, loadId: String?) {
        context ?: return
        loadId ?: return
        if (loadId.startsWith("http") || loadId.startsWith("cynorex") || loadId.startsWith("petapp")) {
            RouterBuilder.from(context).url(loadId).start()
        } else {
            RouterBuilder.from(context).url(BIFROST_PAGE_URL + loadId).start()
        }
    }

    fun open(context: Context?, loadId: String?) = openPage(context, loadId)

    /**
     * Same routing as openPage, except that plain ids use the base URL that carries
     * disabledLocation=1.
     */
    fun openPageWithoutLocation(context: Context?, loadId: String?) {
        context ?: return
        loadId ?: return
        if (loadId.startsWith("http") || loadId.startsWith("cynorex") || loadId.startsWith("petapp")) {
            RouterBuilder.from(context).url(loadId).start()
        } else {
            RouterBuilder.from(context).url(BIFROST_PAGE_URL_NO_LOCATION + loadId).start()
        }
    }
}
