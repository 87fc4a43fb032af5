package com.cytavel.ads.library_ads_base.interfaces

import android.content.Context

/**
 * Tells whether the user agreed to the privacy policy, which the ad SDKs wait for.
 */
interface IPrivacyPolicyChecker {
    fun isAgreePrivacyPolicy(context: Context): Boolean
}
