package com.hello.pet.livefeed.base.module

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

/**
 * What a block page offers to the view modules it hosts: its data, its data service, its place in
 * the feed and its views.
 */
interface IPetFlowContext {
    fun fetchIsDestroyView(): Boolean

    fun fetchBaseUbtMap(): HashMap<String, String>

    fun fetchCurrentBlockPosition(): Int?

    fun fetchAdSource(): String?

    fun fetchActivity(): Activity?

    fun fetchContext(): Context?

    fun fetchBlockDataService(): IBlockDataService?

    fun fetchTabIndex(): Int?

    fun fetchBlockPosition(): Int

    fun fetchRootView(): FrameLayout

    fun fetchCurrentBlockData(): BlockRoomData?

    fun isSingleActivity(): Boolean?

    fun isCurrentBlockPosition(): Boolean

    /** Whether this is a guard's (anchor's) live page; null where the page has no live room. */
    fun isGuardLivePage(): Boolean? = null
}
