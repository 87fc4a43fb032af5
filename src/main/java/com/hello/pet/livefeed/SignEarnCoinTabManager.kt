package com.hello.pet.livefeed

import android.content.Context
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetHomeEarnCoinTabRequest
import com.hello.pet.livefeed.repo.response.BoardingBubbleResponse
import com.hello.pet.livefeed.repo.response.PetTabInfo
import com.hello.pet.support.config.Bubble
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefs
import kotlinx.coroutines.launch

/**
 * The sign-in-and-earn-coins tab's state: whether the home page is showing.
 */
object SignEarnCoinTabManager {
    /** True between the home page's resume and pause. */
    var pageVisible: Boolean = false

    /** When the tab's bubble was last shown (millis); 0 once its click has been tracked. */
    var savedInterval: Long = 0

    /** The newcomer type of the bubble last shown. */
    var lastTabType: Int? = null

    /** The tab-4 bubble the server gave last. */
    var currentTabInfo: PetTabInfo? = null

    /** The newcomer's market-tab bubble the server gave last; null once it has been shown. */
    var boardingBubble: BoardingBubbleResponse? = null

    /** The circle tab's bubble waiting to be shown; null once it has been shown. */
    var bubble: Bubble? = null

    /** The home page is gone: its state is dropped. */
    fun release() {
        pageVisible = false
    }

    /** Keeps the bubble's tag and start time, the range within which it was seen. */
    fun saveTimeRange(context: Context, info: PetTabInfo) {
        SharedPrefs.getInstance(context).putString2("pet_earn_coin_tab_tag", info.tag)
        SharedPrefs.getInstance(context).putString2("pet_earn_coin_tab_start", info.startTime)
    }

    /** Asks the server for the tab's bubbles again; the first one becomes the current one. */
    fun fetchEarnCoinTab() {
        AppScope().launch {
            val response = PetLiveFeedServiceProvider.getService()
                .fetchEarnCoinTabData(PetHomeEarnCoinTabRequest()).awaitHiResponse()
            if (response.isSuccess) {
                currentTabInfo = response.data?.tabBubbles?.firstOrNull()
                boardingBubble = response.data?.onBoardingBubbleResponse
            }
        }
    }
}
