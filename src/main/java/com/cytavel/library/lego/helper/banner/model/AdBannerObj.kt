package com.cytavel.library.lego.helper.banner.model

/**
 * The data of a banner module.
 */
class AdBannerObj {
    var bannerConfig: AdBannerEntity? = null
}
