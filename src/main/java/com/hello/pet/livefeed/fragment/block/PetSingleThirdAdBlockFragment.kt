/*
 * Loads a third-party ad into the block's container view, using the block's businessId as the ad
 * unit id. refreshData runs once the view exists. If the ad fails to load, the block removes
 * itself from the feed through PetLiveFeedHub by its local block id and template key. The ad view
 * is destroyed before the fragment's view goes away.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.view.View
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.ads.widget.container.HBContainerAdView

/**
 * 第三方广告block：按block的businessId作为广告位加载投放；没有可展示的广告时从信息流里移除本block
 */
class PetSingleThirdAdBlockFragment : PetBaseBlockFragment() {

    override fun getContentViewId(): Int = R.layout.pet_single_third_ad_block_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshData(fetchCurrentBlockData())
    }

    override fun refreshData(block: BlockRoomData?) {
        // With no block data the container is left unconfigured and no ad is requested.
        val data = block ?: return
        view?.findViewById<HBContainerAdView>(R.id.ad_container_view)?.apply {
            setAdUnitId(data.businessId)
            setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    // A null template key is passed on as an empty string.
                    PetLiveFeedHub.removeRefreshBlock(data.localBlockId, data.templateKey ?: "")
                }
            })
            loadAdAndCache()
        }
    }

    override fun onDestroyView() {
        view?.findViewById<HBContainerAdView>(R.id.ad_container_view)?.onDestroy()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(params: Map<String, Any>): PetSingleThirdAdBlockFragment {
            val fragment = PetSingleThirdAdBlockFragment()
            fragment.mData = params
            return fragment
        }
    }
}
