package com.cytavel.thirdpartyauth.init.config

/**
 * The credentials of a third-party sign-in platform.
 */
class PlatformConfig(val appId: String?, val appKey: String?)
