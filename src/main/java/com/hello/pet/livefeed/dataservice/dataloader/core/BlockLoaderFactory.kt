/*
 * Maps a block's type, template key and strategy to the loader that fetches its detail. It copies
 * the parameters each loader needs out of the block data and the manager's extra parameters. Both
 * strategies first check detailAction and then branch on type; they differ for types 1, 2 and 3,
 * and for unknown blocks. A null return means no loader, so callers start nothing.
 */
package com.hello.pet.livefeed.dataservice.dataloader.core

import android.text.TextUtils
import com.hello.pet.livefeed.dataservice.dataloader.CatHeroDetailLoader
import com.hello.pet.livefeed.dataservice.dataloader.CatHouseBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.CatHouseDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.PetDynamicDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.PetECAdBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.PetFundingDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.PlaceholderDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.RecCreatorDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.UserFeedDetailDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.UserFeedDynamicDataLoader
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

object BlockLoaderFactory {

    fun createLoader(
        blockID: String,
        type: Int,
        model: BlockRoomData?,
        serviceKey: String,
        strategy : LoaderStrategy = LoaderStrategy.NORMAL,
        params : HashMap<String,Any?>? = null
    ): AbstractBlockDataLoader<*>? {

        // NORMAL never returns null: unknown types and templates get a PlaceholderDataLoader.
        if (strategy == LoaderStrategy.NORMAL) {
            // A non-empty detailAction overrides the type, so any block that has one is loaded by
            // PetDynamicDataLoader.
            if (!TextUtils.isEmpty(model?.detailAction)) {
                return PetDynamicDataLoader(
                    blockID,
                    type,
                    serviceKey,
                    hashMapOf<String,Any?>().also {
                        it["action"] = model?.detailAction
                        // The params key recTraceId is passed on under the name traceId.
                        it["traceId"] = params?.get("recTraceId")
                        it["blockDetailExtra"] = model?.blockDetailExtra
                    }
                )
            }
            // block types: 1 cat house, 2/3 feed, 4 funding, 5 chosen by template key, 8 recommended creators
            return when (type) {
                2, 3 -> UserFeedDetailDataLoader(blockID, type, serviceKey)
                4 -> {
                    // Funding uses the funding detail id when it is non-empty, else the block id.
                    // An empty or missing id falls back to blockID.
                    val loaderId = model?.fundingDetail?.id?.run { if (isNullOrEmpty()) blockID else this } ?: blockID
                    PetFundingDataLoader(loaderId, type, serviceKey)
                }
                5 -> {
                    when (model?.templateKey) {
                        "applyCatHouse" -> {
                            CatHeroDetailLoader(blockID, type, serviceKey)
                        }
                        "recommendOfSubCatHouse" -> {
                            CatHouseDataLoader(blockID, type, serviceKey)
                        }
                        "eCommerceAdvertising" -> {
                            PetECAdBlockDataLoader(blockID, type, serviceKey)
                        }
                        else -> {
                            PlaceholderDataLoader(blockID, type, serviceKey)
                        }
                    }
                }
                1 -> {
                    // Cat house blocks pass recommendTagId as flowTag, and visitPort, through
                    // extraMap.
                    CatHouseBlockDataLoader(blockID, type, serviceKey,
                        extraMap = hashMapOf<String,Any?>().also{
                            it["flowTag"] = model?.recommendTagId
                            it["visitPort"] = model?.visitPort
                        }
                    )
                }
                8 -> {
                    // Each of these values is null when params is null or lacks the key.
                    RecCreatorDataLoader(blockID,type,serviceKey, hashMapOf<String,Any?>().also {
                        it["deviceId"] = params?.get("deviceId")
                        it["recTraceId"] = params?.get("recTraceId")
                        it["curPage"] = params?.get("curPage")
                    })
                }
                else -> PlaceholderDataLoader(blockID, type, serviceKey)
            }
        }else if (strategy == LoaderStrategy.ENTER_BLOCK) {
            // ENTER_BLOCK follows the same detailAction rule as NORMAL.
            if (!TextUtils.isEmpty(model?.detailAction)) {
                return PetDynamicDataLoader(
                    blockID,
                    type,
                    serviceKey,
                    hashMapOf<String,Any?>().also {
                        it["action"] = model?.detailAction
                        it["traceId"] = params?.get("recTraceId")
                        it["blockDetailExtra"] = model?.blockDetailExtra
                    }
                )
            }
            return when (type) {
                // Feed blocks use the dynamic-data loader here instead of the detail loader.
                2, 3 -> UserFeedDynamicDataLoader(blockID, type, serviceKey)
                4 -> {
                    val loaderId = model?.fundingDetail?.id?.run { if (isNullOrEmpty()) blockID else this } ?: blockID
                    PetFundingDataLoader(loaderId, type, serviceKey)
                }
                5 -> {
                    when (model?.templateKey) {
                        "applyCatHouse" -> {
                            CatHeroDetailLoader(blockID, type, serviceKey)
                        }
                        "recommendOfSubCatHouse" -> {
                            CatHouseDataLoader(blockID, type, serviceKey)
                        }
                        "eCommerceAdvertising" -> {
                            PetECAdBlockDataLoader(blockID, type, serviceKey)
                        }
                        else -> {
                            // Unknown templates get no loader under this strategy, unlike under
                            // NORMAL.
                            null
                        }
                    }
                }
                1 -> {
                    // The cat house loader gets an extra true argument and only flowTag; visitPort
                    // is not passed.
                    CatHouseBlockDataLoader(blockID, type, serviceKey,true,
                        extraMap = hashMapOf<String,Any?>().also{
                            it["flowTag"] = model?.recommendTagId
                        }
                    )
                }
                8 -> {
                    RecCreatorDataLoader(blockID,type,serviceKey, hashMapOf<String,Any?>().also {
                        it["deviceId"] = params?.get("deviceId")
                        it["recTraceId"] = params?.get("recTraceId")
                        it["curPage"] = params?.get("curPage")
                    })
                }
                else -> null
            }
        }
        else {
            // Any other strategy creates no loader.
            return null
        }
    }

}
