/*
 * Sends one request of a repeated feed run and reacts to the reply, with behaviour that depends on
 * presenter state. The presenter supplies the repetition id, room data and retry count. A new
 * repetition id is recorded and tracked once before the call, and each unverified success raises
 * the retry count. After a failure, that count decides between ending the feed when there has been
 * no earlier success and posting a message on the main thread.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.FeedResult
import com.hello.pet.livefeed.repo.request.UserFeedCatFoodRequest
import com.hello.pet.livefeed.utils.PetFeedTracker
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.hello.pet.support.ubt.PetFeedCoreUbt
import com.hello.petplayer.playback.PerfLogger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 发起投喂请求（连续投喂）并处理接口结果。
 */
internal class GoFeedCatFoodTask(
    private val houseId: String,
    private val feedQuantity: Int,
    private val blockCode: String,
    private val feedSource: Int,
    private val isMockFeed: Int,
    private val feedType: Int,
    private val adSource: String,
    private val recTraceId: String,
    private val extra_info: String,
    private val presenter: LiveFeedPresenter,
) {
    suspend fun run() {
        val request = UserFeedCatFoodRequest()
        request.id = houseId
        request.feedQuantity = feedQuantity
        request.blockCode = blockCode
        request.feedSource = feedSource
        request.mockFeed = isMockFeed
        request.feedType = feedType
        request.timestamp = System.currentTimeMillis()
        request.adSource = adSource
        request.recTraceId = recTraceId
        request.extra_info = extra_info
        // Every request in one run carries the presenter's current repetition id, which also
        // drives the tracking check below.
        request.repetitionId = presenter.getRepetitionId()
        request.rec_info = presenter.getBlockRoomData()?.rec_info
        request.liveRoomId = presenter.getBlockRoomData()?.tvDetail?.liveRoomId

        presenter.getUserFeedContent()?.let {
            request.recordVideoFlag = presenter.resolveRecordVideoFlag(it.recordVideoFlag == true)
        }

        // 0:猫粮，其余:冻干
        val eventName: String
        if (request.feedType == 0) {
            eventName = "cat_food"
            presenter.setFeedStatus(1)
        } else {
            eventName = "lyophilization"
            presenter.setFeedStatus(10)
        }
        // 新一轮连续投喂时记录并打点
        if (presenter.getRepetitionId() != presenter.getLastRepetitionId()) {
            presenter.setLastRepetitionId(presenter.getRepetitionId())
            PetFeedCoreUbt.continueFeedBefore()
        }

        val feedResponse = presenter.getFeedService().goFeedCatFood(request).awaitHiResponse()
        EasyBikeLog.debug("feed", "goFeedCatFood = " + feedResponse.isSuccess + ", data = " + feedResponse.data)
        PerfLogger.logElapsed("投喂接口返回结果-")

        if (feedResponse.checkResponseSuccess()) {
            // A success reply with null data returns here without touching the retry count or the
            // UI.
            val feedResult: FeedResult = feedResponse.data ?: return
            if (feedResult.verifyFlag) {
                presenter.handleVerifiedFeed(
                    feedResult, request, feedType, feedResponse.msg, true, houseId, eventName,
                )
            } else {
                // 投喂成功
                presenter.setRetryCount(presenter.getRetryCount() + 1)

                var params = presenter.getTrackParams()
                if (params == null) {
                    params = HashMap()
                }
                // If getSceneParams returns null, Kotlin's toString on null stores the text "null"
                // under scene.
                params["scene"] = presenter.getSceneParams()?.get("scene").toString()
                PetFeedTracker.trackFeedSucceedClick(
                    houseId, eventName, presenter.getRetryCount().toString(),
                    params, presenter.getRepetitionId(),
                )
                LiveFeedPresenter.setFeedEnabled(true)
                // The record video screen opens before the success view, and only when the flag
                // was set from feed content above.
                if (request.recordVideoFlag) {
                    presenter.openRecordVideo(feedResult.recordId)
                }
                presenter.showFeedSuccess(feedResult.recordId)
            }
        } else {
            PetFeedCoreUbt.continueFeedAfter(feedResponse.code, feedResponse.msg)
            // Example: code 4002 with a retry count of 0 finishes the feed; with a count of 1 or
            // more, the coin toast is posted on Main instead.
            if (feedResponse.code == 4002) {
                presenter.dismissDialog()
                // 爱心币不足
                if (presenter.getRetryCount() >= 1) {
                    GlobalScope.launch(Dispatchers.Main) {
                        CoinShortageToast(presenter, feedType).run()
                    }
                } else {
                    presenter.finishFeed(presenter.getActivity(), true)
                }
            } else {
                // For other codes, after an earlier success the dialog closes and FeedFailureRetry
                // runs on Main; otherwise only the message shows and the dialog stays open.
                if (presenter.getRetryCount() >= 1) {
                    presenter.dismissDialog()
                    GlobalScope.launch(Dispatchers.Main) {
                        FeedFailureRetry(presenter, feedResponse, feedType).run()
                    }
                } else {
                    presenter.showError(feedResponse.msg)
                }
            }
        }
    }
}
