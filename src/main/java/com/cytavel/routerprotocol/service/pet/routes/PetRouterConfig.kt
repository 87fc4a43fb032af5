package com.cytavel.routerprotocol.service.pet.routes

/**
 * Settings the back end's block configuration hands to the pet pages while the app runs.
 */
object PetRouterConfig {

    private var shareWord: String? = null

    /** The share button's word from the block configuration. */
    @JvmStatic
    fun setShareWord(word: String?) {
        shareWord = word
    }

    /** The share button's word, null until the configuration has given one. */
    @JvmStatic
    fun getShareText(): String? = shareWord
}
