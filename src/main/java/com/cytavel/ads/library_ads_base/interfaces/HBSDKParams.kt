package com.cytavel.ads.library_ads_base.interfaces

/**
 * What an ad SDK is started with: the app's id at that network.
 */
class HBSDKParams(val appId: String)
