/*
 * Builds the parameter map for the recharge dialog from the presenter's room, the parsed config
 * and the two fetched responses. Tracking data and the jump URL are set first: the extra UBT map,
 * the room id, and extra info merged with the recommendation trace id. Then the config response
 * decides between a network error and the dialog. The surcharge response decides whether support
 * fields are added. All results go out through the presenter; assemble returns nothing.
 */
package com.hello.pet.livefeed.feed

import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.NewConfigResponseV2
import com.hello.pet.livefeed.repo.response.RechargeSurchargesResp
import com.hello.pet.livefeed.repo.response.WaitSupportCatHouseResponse
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.json.JsonParser

class FeedDataAssembler(
    private val presenter: LiveFeedPresenter,
    private val newConfig: NewConfigResponseV2?,
    private val configResp: HiResponse<HashMap<String, Any>?>,
    private val supportResp: HiResponse<RechargeSurchargesResp?>
) {

    fun assemble() {
        val configMap = HashMap<String, Any?>()

        val ubtMap = presenter.buildExtraUbtMap()
        configMap["extraUbtMap"] = ubtMap
        configMap["liveroomID"] = presenter.blockRoom?.catHouseId

        val recTraceManager = PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)
        // With no trace manager or no trace id, an empty id is still written, so extraInfo always
        // carries a rec_trace_id key.
        var traceId = recTraceManager?.traceId
        if (traceId == null) traceId = ""
        val recTraceMap = HashMap<String, Any?>()
        recTraceMap["rec_trace_id"] = traceId
        val extraInfo = JsonParser.toJson(recTraceMap)

        val blockExtra = presenter.blockRoom?.extra_info ?: ""
        val configExtra = newConfig?.extraInfo ?: ""
        // Merging runs in two steps: room extra with config extra, then that result with the trace
        // JSON. Missing sides enter as empty strings.
        val extraUbt = PetUbt.mergeExtraInfo(blockExtra, configExtra)
        val combinedExtra = PetUbt.mergeExtraInfo(extraUbt, extraInfo)
        configMap["extraInfo"] = combinedExtra

        val activityUrl = newConfig?.activityUrl ?: ""
        // activityUrl is placed as is as the final page value, or as an empty string when there is
        // no config.
        val jumpUrl = "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=$activityUrl"
        configMap["jumpUrl"] = jumpUrl

        val sourceUrl = newConfig?.sourceUrl ?: ""

        val configSuccess = configResp.checkResponseSuccess()
        if (configSuccess) {
            configMap["backendConfig"] = configResp.data
            // The config call succeeded but there is no parsed config, so the error is shown and
            // no dialog appears, even though backendConfig was already set.
            if (newConfig == null) {
                presenter.activity?.let { act ->
                    presenter.showFeedError(act.getString(R.string.netError))
                }
                return
            }
            val feedConfigs = presenter.buildFeedConfigs(newConfig)
            // putAll replaces any key set above that buildFeedConfigs also returns.
            configMap.putAll(feedConfigs)
            val supportSuccess = supportResp.checkResponseSuccess()
            // A failed surcharge call still shows the dialog, but without surcharge or support
            // fields.
            if (!supportSuccess) {
                presenter.showRechargeDialog(configMap, sourceUrl)
                return
            }
            // A successful call with null data returns silently, and no dialog is shown.
            val rechargeResp = supportResp.data ?: return
            configMap["surchargeType"] = rechargeResp.surchargeType
            configMap["vipSurcharge"] = rechargeResp.vipSurcharge
            val crowdFundSurcharge = rechargeResp.crowdFundSurcharge
            if (crowdFundSurcharge != null) {
                // The surcharge object is serialized with fastjson and read back as
                // WaitSupportCatHouseResponse. If that parse yields null, the support keys are
                // written as null while showSupport is still "1".
                val waitSupport = JsonParser.fromJson(
                    JSON.toJSONString(crowdFundSurcharge),
                        WaitSupportCatHouseResponse::class.java)
                configMap["showSupport"] = "1"
                val applyOrder = waitSupport?.applyOrderDTO
                configMap["applyOrderId"] = applyOrder?.id
                configMap["coinNum"] = waitSupport?.coinNum
                configMap["fee"] = waitSupport?.fee
                configMap["text"] = waitSupport?.text
                val applyOrderDTO = waitSupport?.applyOrderDTO
                configMap["catHouseName"] = applyOrderDTO?.name
                configMap["crowdFundSurcharge"] = crowdFundSurcharge
            }
            presenter.showRechargeDialog(configMap, sourceUrl)
        } else {
            presenter.activity?.let { act ->
                presenter.showFeedError(act.getString(R.string.netError))
            }
        }
    }
}
