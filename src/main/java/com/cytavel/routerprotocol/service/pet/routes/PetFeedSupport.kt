package com.cytavel.routerprotocol.service.pet.routes

/**
 * The feed functions this app supports, sent with the feed requests.
 */
object PetFeedSupport {

    /** 1：信息流卡片，2：信息流，3：推荐流 */
    @JvmStatic
    fun supportFunctions(): List<String> = listOf("1", "2", "3")
}
