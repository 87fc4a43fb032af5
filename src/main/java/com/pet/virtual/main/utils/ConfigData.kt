package com.pet.virtual.main.utils

import com.cytavel.wkloaderlibrary.WkLoaderManager

/**
 * The DSL templates of the user centre's cards, by their keys in the template configuration;
 * read again by [initWuKongUrl].
 */
object ConfigData {
    var USER_INFO_WUKONG_URL: String = ""
    var USER_INFO_FOCUS_EMPTY_WUKONG: String = ""
    var USER_INFO_LOVEMONEY_INVITERECORDS_V3: String = ""
    var subscriptionDsdlUrl: String = ""

    init {
        initWuKongUrl()
    }

    fun initWuKongUrl() {
        USER_INFO_WUKONG_URL = WkLoaderManager.getUrl("pet_mine_user_info")
        USER_INFO_FOCUS_EMPTY_WUKONG = WkLoaderManager.getUrl("pet_mine_focus_empty")
        USER_INFO_LOVEMONEY_INVITERECORDS_V3 = WkLoaderManager.getUrl("pet_mine_lovemoney_invite_records")
        subscriptionDsdlUrl = WkLoaderManager.getUrl("pet_mine_subscription_item")
    }
}
