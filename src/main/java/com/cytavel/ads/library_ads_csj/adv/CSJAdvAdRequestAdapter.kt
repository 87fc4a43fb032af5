package com.cytavel.ads.library_ads_csj.adv

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter

/**
 * Pangolin's requester of adv ads for the activity.
 */
internal class CSJAdvAdRequestAdapter(activity: Activity) : IAdvAdRequestAdapter
