/*
 * A data-service contract for opening either the feed editor, with an optional banner, or a single
 * feed by its id.
 */
package com.hello.pet.support.servicemanager

import android.app.Activity
import android.content.Context

import com.hello.pet.support.entity.PetBannerInfo

interface PetFeedMangerService : IPetDataService {

    fun launchFeedEditor(activity: Activity, bannerInfo: PetBannerInfo?)

    fun launchFeedById(context: Context, feedId: String)
}
