/*
 * Builds one feed request that carries bigFeedKey, sends it through the presenter's feed service
 * and hands the reply back to the presenter. The task keeps no state of its own. It reads room
 * data and feed content from the presenter and sets the presenter's feed status before the call.
 * It then routes the result to handleVerifiedFeed, handleFeedSuccess or the error branches. run
 * suspends on the network reply, so it must be called from a coroutine.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.FeedResult
import com.hello.pet.livefeed.repo.request.UserFeedCatFoodRequest
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.hello.pet.support.ubt.PetFeedCoreUbt
import com.hello.petplayer.playback.PerfLogger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * 发起带 bigFeedKey 的投喂请求并处理接口结果。
 */
internal class GoFeedCatFoodBigTask(
    private val houseId: String,
    private val feedQuantity: Int,
    private val blockCode: String,
    private val feedSource: Int,
    private val isMockFeed: Int,
    private val feedType: Int,
    private val adSource: String,
    private val extra_info: String,
    private val recTraceId: String,
    private val presenter: LiveFeedPresenter,
    private val bigFeedKey: String,
    private val bigFeedCount: Int?,
) {
    suspend fun run() {
        val request = UserFeedCatFoodRequest()
        request.id = houseId
        request.feedQuantity = feedQuantity
        request.blockCode = blockCode
        request.feedSource = feedSource
        request.mockFeed = isMockFeed
        request.feedType = feedType
        // The timestamp is taken while the request is built, before the status change and the
        // network call.
        request.timestamp = System.currentTimeMillis()
        request.adSource = adSource
        request.extra_info = extra_info
        request.recTraceId = recTraceId
        request.rec_info = presenter.getBlockRoomData()?.rec_info
        request.liveRoomId = presenter.getBlockRoomData()?.tvDetail?.liveRoomId
        request.sponsorshipId = presenter.getUserFeedContent()?.activity?.sponsorInfo?.sponsorshipId
        request.bigFeedKey = bigFeedKey

        // recordVideoFlag is only set when feed content exists; a null flag counts as false before
        // resolveRecordVideoFlag decides.
        presenter.getUserFeedContent()?.let {
            request.recordVideoFlag = presenter.resolveRecordVideoFlag(it.recordVideoFlag == true)
        }

        // 0:猫粮，其余:冻干
        if (request.feedType == 0) {
            // Example: feedType 0 sets status 1, while feedType 2, or any other non-zero value,
            // sets 10.
            presenter.setFeedStatus(1)
        } else {
            presenter.setFeedStatus(10)
        }
        // 投喂打点
        PetFeedCoreUbt.feedBefore()

        val feedResponse = presenter.getFeedService().goFeedCatFood(request).awaitHiResponse()
        EasyBikeLog.debug("feed", "goFeedCatFood = " + feedResponse.isSuccess + ", data = " + feedResponse.data)
        PerfLogger.logElapsed("投喂接口返回结果-")

        if (feedResponse.checkResponseSuccess()) {
            // A success reply with null data returns here, with no status reset and no message.
            val feedResult: FeedResult = feedResponse.data ?: return
            if (feedResult.verifyFlag) {
                presenter.handleVerifiedFeed(
                    feedResult, request, feedType, feedResponse.msg, false, bigFeedCount = bigFeedCount,
                )
            } else {
                // bigFeedCount, which may be null, is passed on here and to handleVerifiedFeed.
                presenter.handleFeedSuccess(request, feedResponse, feedType, bigFeedCount)
            }
        } else {
            PetFeedCoreUbt.feedAfter(-1, feedResponse.msg, feedResponse.code.toString())
            // Code 4002 closes the dialog and finishes the feed. A code equal to getErrorCode
            // shows the message and resets the feed. Any other code only shows the message and
            // leaves the dialog open.
            if (feedResponse.code == 4002) {
                presenter.dismissDialog()
                presenter.finishFeed(presenter.getActivity(), true)
            } else if (feedResponse.code == presenter.getErrorCode()) {
                presenter.showError(feedResponse.msg)
                presenter.dismissDialog()
                presenter.resetFeed()
            } else {
                presenter.showError(feedResponse.msg)
            }
        }
    }
}
