package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * A router service that puts its tab on the home page: first its basic info (title, icons,
 * index), then its page.
 */
interface IHomePageRegisterTabService {
    fun registerTabBasicInfo(context: Context?)

    fun registerPageTab(context: Context?)
}
