/*
 * Starts the feed refresh, config fetch and support fetch concurrently, then awaits them in that
 * order. A failed feed request is only reported to tracking, while missing config data is reported
 * and ends the load early. With all three results in hand, assembly runs on the main dispatcher.
 */
package com.hello.pet.livefeed.feed

import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.repo.response.NewConfigResponseV2
import com.hello.pet.support.ubt.PetRechargeCoreUbt
import com.cytavel.publicbundle.json.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

// 并发加载喂养所需数据并填充 presenter
internal suspend fun CoroutineScope.loadFeed(presenter: LiveFeedPresenter) {
    val async = async {
        presenter.updateFeed(refresh = true, postAction = {

        }) {
            // 喂养接口失败
            PetRechargeCoreUbt.rechargeStatusUbt(
                it.code,
                it.msg,
                PetRechargeCoreUbt.RechargeStatus.GET_COIN_FAIL
            )
        }
    }
    // 异步获取配置
    val async2 = async {
        ConfigAsyncFetch(presenter).fetch()
    }
    // 异步获取小猫今日支持信息
    val async3 = async {
        SupportAsyncFetch(presenter).fetch()
    }

    // The feed refresh finishes before the config result is examined.
    async.await()

    val response = async2.await()

    // Config data is serialized with fastjson and parsed again into the typed NewConfigResponseV2.
    val configShortTermResponse = if (response.data != null) {
        JsonParser.fromJson(
            JSON.toJSONString(response.data),
            NewConfigResponseV2::class.java
        )
    } else {
        PetRechargeCoreUbt.rechargeStatusUbt(
            response.code,
            response.msg,
            PetRechargeCoreUbt.RechargeStatus.GET_SKU_DATA_NULL
        )
        // Early return skips assembly entirely.
        return
    }

    val it = async3.await()

    // Assembly runs on the main dispatcher only once all three results are available.
    withContext(Dispatchers.Main) {
        FeedDataAssembler(
            presenter,
            configShortTermResponse,
            response,
            it
        ).assemble()
    }
}
