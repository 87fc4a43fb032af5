package com.hello.pet.livefeed

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetTabAdapter
import com.hello.pet.livefeed.fragment.PetSplashADActivity
import com.hello.pet.livefeed.fragment.refresh.RefreshConfig
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.TabsConfigRequest
import com.hello.pet.livefeed.repo.response.AssociationList
import com.hello.pet.livefeed.repo.response.PetSearchContentResponse
import com.hello.pet.livefeed.repo.response.Tab
import com.hello.pet.livefeed.utils.BootPageCache
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.livefeed.utils.SplashAdHelper
import com.hello.pet.reward.RewardAdController
import com.hello.pet.support.servicemanager.ServiceManager2
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.middleware.tablibrary.view.TabSafeLottieAnimationView
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRouter
import com.pet.virtual.main.SearchStartActivity
import com.pet.virtual.main.service.IPetUserRelativeDataService
import kotlinx.coroutines.launch

/**
 * 首页：顶部tab（订阅、推荐、发现、灵活页面…）与各tab的页面，搜索框和下拉时的猫咪加载动画。
 */
class PetHomeBaseFragment : BaseFragment(), PetLiveTabService, IPetHomeEnterFrontRefresh {

    /** Whether the search box shows an association word instead of the search icon. */
    var isShowShadedWord = false

    var petHomePresenter: PetHomePresenter? = PetHomePresenter()

    /** The top tab showing now. */
    var currentTabIndex = 0

    var petRewardNewVideo: RewardAdController? = null

    var mAssociationList: List<AssociationList>? = null

    private var tabs: List<Tab>? = null

    private var viewPager: ViewPager2? = null

    private var tabLayout: LinearLayout? = null

    override fun getContentViewId() = R.layout.pet_home_base_fragment

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        PetLiveFeedHub.addLiveTabService(this)
        PetLiveFeedHub.homeEnterFrontRefresh = this
        tabLayout = rootView.findViewById(R.id.pet_home_tab_layout)
        viewPager = rootView.findViewById<ViewPager2>(R.id.pet_home_view_pager).apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentTabIndex = position
                    selectTabText(position)
                    PetLiveFeedHub.pendingTabPosition = position
                    PetLiveFeedHub.dispatchPageSelectedMain(position)
                }
            })
        }
        lifecycleScope.launch {
            val response = PetLiveFeedServiceProvider.getService().fetchTabsConfig(TabsConfigRequest()).awaitHiResponse()
            if (response.isSuccess) {
                resetTabs(response.data?.tabs)
            }
        }
        lifecycleScope.launch { fetchConfigData(fetchUserId(), this@PetHomeBaseFragment) }
        lifecycleScope.launch { loadSearchEnterData() }
        (ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as? IPetUserRelativeDataService)
            ?.fetchUserConfigData(UserInvitedInfoHandler(true, this))
        rootView.findViewById<View>(R.id.pet_home_search_box).setOnClickListener { openSearch() }
        activity?.let { showBootAds(it) }
    }

    /**
     * Shows the boot ad downloaded on an earlier start, or else fetches the next one (a fetch
     * clears the cached ad first); then the dialog ad. The helpers show them to a signed-in user only.
     */
    private fun showBootAds(page: FragmentActivity) {
        val waiting = PetSplashADActivity.hasAdvert()
        SplashAdHelper.showSplashAdIfLoggedIn(page)
        if (!waiting && HelloRouter.getService(IAccountService::class.java)?.isLogin == true) {
            BootPageCache.loadEffectiveAd(page, BootPageCache.PLACEMENT_BOOT) {}
        }
        SplashAdHelper.showDialogAd(page)
    }

    /** Opens the search page with the association words the search box shows. */
    private fun openSearch() {
        val page = context ?: return
        startActivity(Intent(page, SearchStartActivity::class.java).apply {
            mAssociationList?.let { putParcelableArrayListExtra("PetSearchContentResponse", ArrayList(it)) }
        })
    }

    /** Back in the front after the refresh interval: locates again and refreshes the Subscribe or Recommend list shown. */
    override fun needRefresh() {
        if (!RefreshConfig.isNeedRefreshEnterFront()) return
        when (tabs?.getOrNull(currentTabIndex)?.tabType) {
            1 -> RefreshConfig.refreshLocation(activity, RefreshConfig.lastSubscribeTimeKey, "home_front_subscribe", 1)
            2 -> RefreshConfig.refreshLocation(activity, RefreshConfig.lastRecommendTimeKey, "home_front_recommend", 2)
        }
    }

    /** Builds one page per tab and opens the recommend tab (type 2), or the first where there is none. */
    private fun resetTabs(tabList: List<Tab>?) {
        tabs = tabList
        val pager = viewPager ?: return
        pager.adapter = PetTabAdapter(this, PetHomeBaseResetTabsLambda(tabList, this)).apply {
            updateTabs(tabList.orEmpty().toMutableList())
        }
        tabLayout?.removeAllViews()
        tabList.orEmpty().forEachIndexed { index, tab ->
            tabLayout?.addView(TextView(context).apply {
                text = tab.tabText
                setPadding(24, 0, 24, 0)
                setOnClickListener { changeTabPosition(index) }
            })
        }
        pager.setCurrentItem(tabList.orEmpty().indexOfFirst { it.tabType == 2 }.coerceAtLeast(0), false)
        selectTabText(pager.currentItem)
    }

    private fun selectTabText(position: Int) {
        val layout = tabLayout ?: return
        for (i in 0 until layout.childCount) {
            layout.getChildAt(i).isSelected = i == position
        }
    }

    fun getFragmentIsShow(): Boolean = isAdded && !isHidden && isResumed

    fun toast(msg: String?) {
        if (context != null && !msg.isNullOrEmpty()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun fetchUserId(): String = context?.let { PetUiUtils.getCachedMiaowaId(it) } ?: ""

    /** Shows the first association word in the search box in place of the search icon. */
    fun searchUISwitch(data: PetSearchContentResponse?) {
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_base_fragmet_shaded_word)?.text =
            data?.associationList?.firstOrNull()?.title ?: data?.text
        root.findViewById<View>(R.id.rl_base_fragmet_shaded_word)?.visibility = View.VISIBLE
        root.findViewById<View>(R.id.iv_search_cat_house)?.visibility = View.GONE
    }

    /** Back to the search icon alone. */
    fun resetSearchView(data: PetSearchContentResponse?) {
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_base_fragmet_shaded_word)?.text = data?.text
        root.findViewById<View>(R.id.rl_base_fragmet_shaded_word)?.visibility = View.GONE
        root.findViewById<View>(R.id.iv_search_cat_house)?.visibility = View.VISIBLE
    }

    override fun hideTabLayout() {
        tabLayout?.visibility = View.GONE
    }

    override fun showTabLayout() {
        tabLayout?.visibility = View.VISIBLE
    }

    /**
     * While the list is pulled down the refresh cat takes the search box's place; once the pull
     * ends the box comes back. The box fades out, the views switch, then it fades in again.
     */
    override fun showCatLoadingStatus(show: Boolean, percent: Float) {
        val box = view?.findViewById<View>(R.id.pet_home_search_box) ?: return
        val fadeIn = ValueAnimator.ofFloat(0f, 1f).setDuration(150)
        fadeIn.addUpdateListener { box.alpha = it.animatedValue as Float }
        val fadeOut = ValueAnimator.ofFloat(box.alpha, 0f).setDuration(150)
        fadeOut.addUpdateListener { box.alpha = it.animatedValue as Float }
        fadeOut.addListener(CatLoadingValueAnimatorListener(show, this, fadeIn))
        fadeOut.start()
        view?.findViewById<TabSafeLottieAnimationView>(R.id.pet_lottie_view_refresh)?.apply {
            removeAllAnimatorListeners()
            addAnimatorListener(CatLoadingAnimatorListener(show, this@PetHomeBaseFragment))
            progress = percent.coerceIn(0f, 1f)
        }
    }

    override fun changeTabPosition(position: Int, needChangeTabVisible: Boolean?) {
        val pager = viewPager ?: return
        if (position < 0 || position >= (pager.adapter?.itemCount ?: 0)) return
        pager.currentItem = position
        if (needChangeTabVisible == true) showTabLayout()
    }

    override fun showNearHasCatBubble(show: Boolean, desc: String?) {
        view?.findViewById<TextView>(R.id.pet_home_near_cat_bubble)?.apply {
            text = desc
            visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun showDiscoverGuideView() {
        view?.findViewById<View>(R.id.find_tab_tag)?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        PetLiveFeedHub.removeLiveTabService(this)
        if (PetLiveFeedHub.homeEnterFrontRefresh === this) PetLiveFeedHub.homeEnterFrontRefresh = null
        petRewardNewVideo?.release()
        EasyBikeLog.debug("PetHomeBaseFragment", "onDestroyView")
        super.onDestroyView()
    }
}
