/*
 * Queries the feed result for a room and record, then switches to the main thread and asks the
 * presenter to poll feed status when the result reports status 4. Null ids are sent as empty
 * strings.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.repo.request.FeedResultRequest
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedResultSubmitter(private val presenter: LiveFeedPresenter) {

    suspend fun submit(catHouseId: String?, recordId: String?) {
        val request = FeedResultRequest().apply {
            id = catHouseId ?: ""
            this.recordId = recordId ?: ""
        }
        val response = presenter.feedService.queryFeedResult(request).awaitHiResponse()
        // A failed request or null data ends quietly, with no callback to the presenter.
        if (!response.isSuccess) return
        withContext(Dispatchers.Main) {
            val resultData = response.data ?: return@withContext
            // Only a value equal to the Int 4 matches. The poll uses the presenter's own recordId
            // rather than the argument, and it passes along the whole result map.
            if (resultData["status"] == 4) {
                val repetitionFlag = resultData["repetitionFlag"] as Boolean?
                presenter.pollFeedStatus(
                    4, "", "", presenter.recordId, presenter.blockRoom, "",
                    repetitionFlag = repetitionFlag,
                    feedResult = resultData
                )
            }
        }
    }
}
