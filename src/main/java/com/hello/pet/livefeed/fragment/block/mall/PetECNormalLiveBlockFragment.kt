/*
 * Everything but the bottom bar comes from PetLiveBlockFragmentV2. Only the bar's factory method
 * is replaced, and the fragment is built through newInstance.
 */
package com.hello.pet.livefeed.fragment.block.mall

import android.widget.LinearLayout
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragmentV2
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBottomViewModule
import com.hello.pet.livefeed.fragment.block.mall.module.PetECLiveBottomViewModule

/**
 * 电商直播 block：猫屋直播间，底栏换成带商品列表的电商底栏
 */
class PetECNormalLiveBlockFragment : PetLiveBlockFragmentV2() {

    /**
     * requireView throws if the fragment has no view yet, so the parent may call this only after
     * the view is created. The bar goes into ll_comment_view_group.
     */
    override fun createPetLiveBottomViewModule(): PetLiveBottomViewModule = PetECLiveBottomViewModule(
        requireView().findViewById<LinearLayout>(R.id.ll_comment_view_group), this)

    companion object {
        // The params are stored in mData on the new fragment before anyone attaches it.
        fun newInstance(params: Map<String, Any>): PetBaseBlockFragment {
            return PetECNormalLiveBlockFragment().also {
                it.mData = params
            }
        }
    }
}
