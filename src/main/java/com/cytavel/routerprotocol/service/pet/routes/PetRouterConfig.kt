package com.cytavel.routerprotocol.service.pet.routes

/**
 * Settings the back end's block configuration hands to the pet pages while the app runs.
 */
object PetRouterConfig {

    private var shareWord: String? = null

    private var hideEnterMessage = false

    /** Whether the viewer's own entry banner is left out (after the first banner has played). */
    @JvmStatic
    val isIsHideEnterMessage: Boolean
        get() = hideEnterMessage

    @JvmStatic
    fun setIsHideEnterMessage(hide: Boolean) {
        hideEnterMessage = hide
    }

    private var shareEarnCoin: String? = null

    /** The landing's share-to-earn-coins line from the block configuration. */
    @JvmStatic
    fun getShareEarnCoin(): String? = shareEarnCoin

    @JvmStatic
    fun setShareEarnCoin(text: String?) {
        shareEarnCoin = text
    }

    /** The share button's word from the block configuration. */
    @JvmStatic
    fun setShareWord(word: String?) {
        shareWord = word
    }

    /** The share button's word, null until the configuration has given one. */
    @JvmStatic
    fun getShareText(): String? = shareWord

    private var subscribeGuideShown = false

    /** Whether the live room's subscribe guide has been shown to the user. */
    @JvmStatic
    fun hasShownSubscribeGuide(): Boolean = subscribeGuideShown

    @JvmStatic
    fun setSubscribeGuideShown(shown: Boolean) {
        subscribeGuideShown = shown
    }

    private var recordVideoFlag = false
    private var shareFlag: Boolean? = null
    private var goldIconShareUrl: String? = null
    private var picVideoShareIconUrl: String? = null
    private var liveShareIconUrl: String? = null
    private var liveBannerCartoonUrl: String? = null

    /** The picture and video blocks' share icon (the user's cat picture), null until the configuration gives one. */
    @JvmStatic
    fun getUserCatPicUrl(): String? = picVideoShareIconUrl

    /** Whether sharing is switched on; null until the configuration says. */
    @JvmStatic
    fun isShareSwitchOn(): Boolean? = shareFlag

    /** Whether live rooms may record clips. */
    @JvmStatic
    fun setRecordVideoFlag(flag: Boolean) {
        recordVideoFlag = flag
    }

    /** Whether the block configuration switches live-clip recording on. */
    @JvmStatic
    fun isConfigEnabled(): Boolean = recordVideoFlag

    /** Whether sharing is switched on. */
    @JvmStatic
    fun setShareFlag(flag: Boolean?) {
        shareFlag = flag
    }

    @JvmStatic
    fun setGoldIconShareUrl(url: String?) {
        goldIconShareUrl = url
    }

    @JvmStatic
    fun setPicVideoShareIconUrl(url: String?) {
        picVideoShareIconUrl = url
    }

    @JvmStatic
    fun setLiveShareIconUrl(url: String?) {
        liveShareIconUrl = url
    }

    @JvmStatic
    fun setLiveBannerCartoonUrl(url: String?) {
        liveBannerCartoonUrl = url
    }
}
