/*
 * Picks the fragment for one tab index, testing the Tab's tabType first and pageType after, so a
 * tabType match wins. As a CreateFragment, an (Int) -> Fragment, it can be passed wherever such a
 * factory is expected. Types 1 to 3 come from HelloRouter by service name and store their index in
 * a PetLiveFeedHub field. Type 3 also reports the find tab's exposure.
 */
package com.hello.pet.livefeed

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.PetDynamicTabFragment
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.livefeed.repo.response.Tab
import com.cytavel.ads.ext.isVisible
import com.cytavel.find.PetCommonMpaasFragment
import com.cytavel.router.HelloRouter

typealias CreateFragment = (Int) -> Fragment

class PetHomeBaseResetTabsLambda(
    private val tabs: List<Tab>?,
    private val host: PetHomeBaseFragment
) : CreateFragment {
    /**
     * With tabs null, every safe call gives null and the default fragment is returned. With tabs
     * non-null, index must be in range or get throws.
     */
    override operator fun invoke(index: Int): Fragment {
        // 订阅tab
        if (tabs?.get(index)?.tabType == 1) {
            PetLiveFeedHub.lastTabPosition = index
            return HelloRouter.getServiceByName(IPetTabService::class.java, "PetSubscribeFragment").registerFragment() as Fragment
        }
        // 推荐tab
        if (tabs?.get(index)?.tabType == 2) {
            PetLiveFeedHub.currentTabPosition = index
            return HelloRouter.getServiceByName(IPetTabService::class.java, "PetRecommendFragment").registerFragment() as Fragment
        }
        // 发现tab
        if (tabs?.get(index)?.tabType == 3) {
            PetLiveFeedHub.defaultTabPosition = index
            val fragment = HelloRouter.getServiceByName(IPetTabService::class.java, "PetChannelFindFragment").registerFragment()
            // host.view!! throws if the host's view is not yet created. The flag is true only when
            // find_tab_tag exists and is visible.
            host.petHomePresenter?.trackTabExpose(
                host.view!!
                    .findViewById<FrameLayout>(R.id.find_tab_tag)?.isVisible() == true
            )
            return fragment as Fragment
        }

        if (tabs?.get(index)?.pageType == 3) {
            // A null actionUrl is passed on as an empty string.
            return PetDynamicTabFragment.newInstance(tabs?.get(index)?.actionUrl ?: "")
        }


        if (tabs?.get(index)?.pageType == 2 ||
            tabs?.get(index)?.tabType == 4 ||
            tabs?.get(index)?.tabType == 5
        ) {
            return PetCommonMpaasFragment().apply {
                // Here tabs!! cannot throw, because a matched condition above means tabs was
                // non-null.
                pageTab = tabs!![index]
                topTabPosition = index
            }
        }

        // 所有遇到不认识的
        return PetCommonMpaasFragment()
    }

}
