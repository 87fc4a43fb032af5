package com.cytavel.ads.library_ads_csj.banner

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter

/**
 * Pangolin's requester of banner ads for the activity.
 */
internal class CSJBannerRequestAdapterImpl(activity: Activity) : IBannerAdRequestAdapter
