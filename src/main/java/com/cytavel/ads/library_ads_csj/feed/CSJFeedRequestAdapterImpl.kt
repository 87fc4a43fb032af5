package com.cytavel.ads.library_ads_csj.feed

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter

/**
 * Pangolin's requester of feed ads for the activity.
 */
internal class CSJFeedRequestAdapterImpl(activity: Activity) : IFeedAdRequestAdapter
