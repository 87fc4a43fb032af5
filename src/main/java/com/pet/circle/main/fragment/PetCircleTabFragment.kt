package com.pet.circle.main.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.circle.main.PetCircleFragment
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.ubt.PetCircleHomeUbt
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener

/**
 * The circle tab of the home page: the recommended posts and the posts of followed users, one
 * list each, and the button to publish a post.
 */
class PetCircleTabFragment : BaseFragment() {

    private val recommend = PetCircleFragment().apply { setCricleType(5) }
    private val follow = PetCircleFragment().apply { setCricleType(6) }
    private var current: PetCircleFragment = recommend

    override fun getContentViewId(): Int = R.layout.pet_circle_tab_fragment

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        val recommendTab = rootView.findViewById<TextView>(R.id.tv_tab_recommend)
        val followTab = rootView.findViewById<TextView>(R.id.tv_tab_follow)
        // Replace drops the lists restored with a re-created host, whose type was not kept.
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_circle, recommend)
            .add(R.id.fl_circle, follow)
            .hide(follow)
            .commitNow()
        val select = { target: PetCircleFragment ->
            if (target != current) {
                current.playerPause()
                childFragmentManager.beginTransaction().hide(current).show(target).commitNow()
                current = target
            }
            recommendTab.isSelected = current == recommend
            followTab.isSelected = current == follow
            PetCircleHomeUbt.Page.infoListPageIn(if (current == recommend) "recommend" else "follow")
        }
        recommendTab.setOnClickListener { select(recommend) }
        followTab.setOnClickListener { select(follow) }
        recommendTab.isSelected = true
        rootView.findViewById<View>(R.id.iv_publish).setNoDoubleClickListener {
            PetCircleHomeUbt.Expose.publishExpose()
            PetCircleUIHelper.jumpPublishPostsPage(
                it.context,
                mapOf(
                    "sceneSource" to "1",
                    PetRecTraceManager.KEY_AD_SOURCE to PetCircleUtils.getAdSource(it.context, 5, "")
                )
            )
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        current.playerPause()
    }

    /** The tab was tapped again: the list shown goes back to its top and reloads. */
    fun toToprefreshData() {
        current.refreshDataToTop()
    }
}
