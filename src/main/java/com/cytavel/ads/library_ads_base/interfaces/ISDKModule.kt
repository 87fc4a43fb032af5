/*
 * Declares what a host needs from one ad network. It covers a one-off init that reports through
 * IInitCallback and takes HBSDKParams, a switch for personalized ads, and a factory for each ad
 * kind that builds a requester bound to the given activity. Each factory returns null by default.
 * An implementation overrides only the kinds it serves, and callers must handle a null requester
 * for every other kind.
 */
package com.cytavel.ads.library_ads_base.interfaces

import android.app.Activity
import android.content.Context
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdRequestAdapter

/**
 * One ad network: its init and the requesters of its ad kinds; a kind the network does not serve
 * has no requester.
 */
interface ISDKModule {
    fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams)

    fun doNotifySupportPersonalized(support: Boolean)

    fun createBannerAdRequester(activity: Activity): IBannerAdRequestAdapter? = null

    fun createFeedAdRequester(activity: Activity): IFeedAdRequestAdapter? = null

    fun createAdvAdRequester(activity: Activity): IAdvAdRequestAdapter? = null

    fun createRewardAdRequester(activity: Activity): IRewardAdRequestAdapter? = null

    fun createSplashAdRequester(activity: Activity): ISplashAdRequestAdapter? = null

    fun createInsertAdRequester(activity: Activity): IInsertAdRequestAdapter? = null
}
