package com.hello.pet.support.utils

import android.content.Context
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.pet.business.hybrid.PetWebActivity

/**
 * 打开页面， 包含小程序；http(s) 链接在 App 的网页中打开.
 */
object PetPageLauncher {

    private const val BIFROST_PAGE_URL =
        "cynorex://main.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&page="

    private const val BIFROST_PAGE_URL_NO_LOCATION =
        "cynorex://main.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&disabledLocation=1&page="

    fun openPage(context: Context?, loadId: String?) {
        context ?: return
        loadId ?: return
        if (loadId.startsWith("http")) {
            PetWebActivity.start(context, loadId)
        } else if (loadId.startsWith("cynorex") || loadId.startsWith("petapp")) {
            RouterBuilder.from(context).url(loadId).start()
        } else {
            RouterBuilder.from(context).url(BIFROST_PAGE_URL + loadId).start()
        }
    }

    fun open(context: Context?, loadId: String?) = openPage(context, loadId)

    fun openPageWithoutLocation(context: Context?, loadId: String?) {
        context ?: return
        loadId ?: return
        if (loadId.startsWith("http")) {
            PetWebActivity.start(context, loadId)
        } else if (loadId.startsWith("cynorex") || loadId.startsWith("petapp")) {
            RouterBuilder.from(context).url(loadId).start()
        } else {
            RouterBuilder.from(context).url(BIFROST_PAGE_URL_NO_LOCATION + loadId).start()
        }
    }
}
