package com.cytavel.ads.utils

import android.content.Context

/**
 * The running application, which the ads SDK's start gives.
 */
object AdsUtil {
    lateinit var app: Context
}
