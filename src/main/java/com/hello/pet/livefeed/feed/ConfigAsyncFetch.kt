/*
 * Requests backend config for three config types from the presenter's feedService and returns the
 * raw response. When the presenter still has an activity, the request carries the cached user id.
 * The return type matches the configResp that FeedDataAssembler takes.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.repo.request.NewBackendConfigV2Request
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.support.ubt.PetRechargeCoreUbt
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse

class ConfigAsyncFetch(private val presenter: LiveFeedPresenter) {

    suspend fun fetch(): HiResponse<HashMap<String, Any>?> {
        val request = NewBackendConfigV2Request()
        request.configType = arrayOf("1", "2", "3")
        presenter.activity?.let {
            request.userId = PetUiUtils.getCachedMiaowaId(it)
        }

        val resp = presenter.feedService.getNewBackendConfigV2(request).awaitHiResponse()
        val code = resp.code
        val msg = resp.msg
        val success = resp.isSuccess
        // A failed response is logged under GET_SKU_FAIL but still returned, so the caller must
        // check success itself.
        if (!success) {
            PetRechargeCoreUbt.rechargeStatusUbt(code, msg, PetRechargeCoreUbt.RechargeStatus.GET_SKU_FAIL)
        }
        return resp
    }
}
