package com.cytavel.ads.library_ads_base.core

/**
 * A loaded ad with the request it answers.
 */
class SuccessResult<T>(val reqInfo: ReqInfo, val result: T)
