/*
 * Shows a user's page as cards. initView takes the visited user from the intent's "userId" extra
 * or the data uri's query parameter, falling back to the signed-in user, and sets host mode when
 * the two match. It then builds the card manager, the moments fragment and the data manager, which
 * answers through the observer methods. Each cached or network answer goes through showCards. Card
 * actions call the relation data service and then reload the page. The companion flag lets other
 * pages request a reload on the next resume. The tab methods register the "me" tab and send users
 * who are not signed in to the login page.
 */
package com.pet.virtual.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.hello.pet.R
import com.hello.pet.support.servicemanager.ServiceManager2
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.FragmentHelper
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.middleware.tablibrary.manager.selection.TabItem
import com.cytavel.middleware.tablibrary.manager.selection.TabSelector
import com.cytavel.middleware.tablibrary.register.AbstractTabRegisterCallback
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.pet.virtual.main.model.entity.PetUserCenterEntity
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.setting.SettingActivity
import com.pet.virtual.main.widget.PetUserConfirmBlockAlert
import kotlinx.coroutines.launch

/**
 * The user centre: the cards of a user's page (the signed-in user's own, or the user named by the
 * page's "userId"), follow, unfollow and unblock from them, the user's moments and, on the own
 * page, the settings entry. Also the "me" tab of the home page.
 */
class PetUserCenterFragment : BaseFragment(), IHomePageRegisterTabService, PetUserDataObserver, OnCardRefreshListener {

    var hbContainerAdView: HBContainerAdView? = null
    /**
     * True when the visited user is the signed-in user. It is set in initView before anything
     * reads it.
     */
    var isHostMode = true
    var mainUserID: String = ""
    var targetUserID: String = ""

    /** Set once the guest page has asked for its recommended users. */
    private var recommendLoaded = false

    /** Set once the coin-invite advert has answered. */
    var isAdBack = false

    private var dataManager: PetUserDataManager? = null
    private var cardManager: PetUserCardManager? = null
    private var momentsFragment: TabMomentsFragment? = null

    /**
     * The service is looked up again on every access. The cast throws if the registered service
     * has another type.
     */
    private val dataService: IPetUserRelativeDataService
        get() = ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService

    override fun getContentViewId(): Int = R.layout.pet_user_center_fragment

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // The intent extra takes precedence over the uri's query parameter.
        val userId = activity?.intent?.getStringExtra("userId") ?: activity?.intent?.data?.getQueryParameter("userId")
        mainUserID = dataService.getMainUserID() ?: ""
        // A missing or empty id opens the signed-in user's own page.
        targetUserID = if (userId.isNullOrEmpty()) mainUserID else userId
        // With no signed-in id and no userId, both ids are "" and the page is treated as the
        // user's own.
        isHostMode = targetUserID == mainUserID

        cardManager = PetUserCardManager(
            rootView.context,
            rootView.findViewById<LinearLayout>(R.id.ll_user_center_cards),
            rootView as? FrameLayout,
            rootView.findViewById<FrameLayout>(R.id.fl_user_center_recommend)
        ).also {
            it.init()
            it.setOnCardRefreshListener(this)
        }

        rootView.findViewById<View>(R.id.iv_user_center_setting).apply {
            // The settings entry is shown only on the user's own page.
            visibility = if (isHostMode) View.VISIBLE else View.GONE
            setOnClickListener { startActivity(Intent(context, SettingActivity::class.java)) }
        }

        hbContainerAdView = rootView.findViewById<HBContainerAdView>(R.id.hb_user_center_ad)?.also {
            it.setOnAdEventListener(BottomRightAdListener(this))
        }

        momentsFragment = TabMomentsFragment().also {
            it.setUserId(targetUserID)
            // The user id is set before the fragment is added, so it is already in place when the
            // fragment starts.
            childFragmentManager.beginTransaction().add(R.id.fl_user_center_moments, it).commit()
        }

        dataManager = PetUserDataManager(rootView.context).also {
            it.setObserver(this)
            // Only the own page draws from the cache. The cache is drawn before the network load,
            // and loadUserData runs in both modes.
            if (isHostMode && it.isHasCacheData()) {
                it.loadUserCacheData()
            }
            it.loadUserData(targetUserID, isHostMode)
        }
    }

    override fun onCacheDataSuccess(entity: PetUserCenterEntity?) {
        showCards(entity)
    }

    override fun onNetDataSuccess(entity: PetUserCenterEntity?) {
        showCards(entity)
    }

    override fun onNetDataEmpty() {
        toast("暂无数据")
    }

    override fun onNetDataError(msg: String?) {
        toast(msg ?: "网络开小差，请稍后再试~")
    }

    private fun showCards(entity: PetUserCenterEntity?) {
        // A null entity draws nothing.
        entity ?: return
        cardManager?.addView(entity, isHostMode, mainUserID, targetUserID)
        // The moments fragment is told whether shieldType is 50. A missing shieldType skips the
        // call.
        entity.shieldInfo?.shieldType?.let { momentsFragment?.shieldUser(it == 50) }
        // once a page: the recommend answer loads the page again to draw its card
        if (!isHostMode && !recommendLoaded) {
            recommendLoaded = true
            cardManager?.loadRecommendView(targetUserID, cardManager?.recommendBoxLayout)
        }
        // The guide dialog is requested after every draw, whether from cache or from the network.
        cardManager?.showGuidDialog()
    }

    /** Loads the page again, after [delayMillis] (the server may take a moment to count a change). */
    fun updateUserInfo(delayMillis: Long = 0L) {
        // When there is no view, nothing is posted. A delay of 0 still runs on a later pass of the
        // main loop.
        view?.postDelayed({ dataManager?.refreshData() }, delayMillis)
    }

    override fun onCardRefresh(type: Int) {
        when (type) {
            1 -> {
                showLoading()
                // On success the page reloads at once and asks for recommendations again, whatever
                // recommendLoaded holds.
                dataService.focusUser(targetUserID) {
                    hideLoading()
                    if (it.isSuccess) {
                        updateUserInfo()
                        cardManager?.loadRecommendView(targetUserID, cardManager?.recommendBoxLayout)
                    } else {
                        toast("关注失败，请稍后再试~")
                    }
                }
            }
            2 -> {
                // Without an attached activity the confirm alert cannot be shown, so nothing
                // happens.
                val activity = activity ?: return
                val alert = PetUserConfirmBlockAlert(activity, targetUserID, 1)
                alert.setConfirmCallback {
                    showLoading()
                    // The unfollow request is sent only after the user confirms.
                    // UnFocusResultHandler receives both the fragment and the alert to handle the
                    // result.
                    dataService.cancelFocusUser(targetUserID, UnFocusResultHandler(this, alert))
                }
                alert.show()
            }
            // Unblocking runs without confirmation or a loading state. An empty failure message
            // shows no toast, because toast ignores empty text.
            3 -> dataService.unBlockUser(targetUserID) { result, msg ->
                if (result.isSuccess) updateUserInfo() else toast(msg)
            }
        }
    }

    override fun onRefresh() {
        dataManager?.refreshData()
    }

    override fun onResume() {
        super.onResume()
        // The flag lives in the companion, so it is shared by every instance. The first instance
        // to resume clears it and is the only one that reloads.
        if (needRefreshData) {
            needRefreshData = false
            dataManager?.refreshData()
        }
    }

    /** Draws the coin-invite card with its template into [layout]. */
    fun showLoveMoneyDsl(data: HashMap<String, Any>, magicInfo: CubeConfig2, layout: MagicBoxLayout) {
        // lifecycleScope cancels the load when the fragment's lifecycle is destroyed.
        lifecycleScope.launch { loadLoveMoneyDsl(layout, data, magicInfo, this@PetUserCenterFragment) }
    }

    fun toast(msg: String?) {
        // Null or empty text, or a fragment without a context, shows nothing.
        if (msg.isNullOrEmpty()) return
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }

    fun playerPause() {
        momentsFragment?.playerPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cards and the advert view are released after the fragment's own teardown.
        cardManager?.onRelease()
        hbContainerAdView?.onDestroy()
    }

    override fun registerTabBasicInfo(context: Context?) {
        context ?: return
        val resources = context.resources
        // In these items height carries a colour, index carries an icon resource and width is 10.
        val unselected = TabItem().apply {
            height = ResourcesCompat.getColor(resources, R.color.mine_tab_unselect_color, null)
            title = "我的"
            width = 10
            index = R.mipmap.pet_me_unselect_icon
        }
        val selected = TabItem().apply {
            height = ResourcesCompat.getColor(resources, R.color.mine_tab_select_color, null)
            title = "我的"
            width = 10
            index = R.mipmap.pet_me_select_icon
        }
        // first is the selected look and second the unselected one. checkSelectStatus returns
        // first and checkDefaultStatus returns second.
        TabRegisterManager.getInstance().addTabInfo(TabSelector().apply {
            // the last of the six tabs
            index = 5
            title = TAB_TAG
            first = selected
            second = unselected
        })
    }

    override fun registerPageTab(context: Context?) {
        TabRegisterManager.getInstance().getRegisterByTag(TAB_TAG)?.setRegisterCallback(object : AbstractTabRegisterCallback() {
            override fun checkDefaultStatus(context: Context, i: Int): TabItem? =
                TabRegisterManager.getInstance().getRegisterByTag(TAB_TAG).tabSelector?.second

            override fun checkSelectStatus(context: Context, i: Int): TabItem? {
                // Only a signed-in user sees the page; anyone else is sent to sign in.
                if (HelloRouter.getService(IAccountService::class.java)?.isLogin() != true) {
                    HelloRouter.openUri(context, "/user/login")
                    // The tab does not switch, and null is answered instead of the selected item.
                    return null
                }
                if (context is FragmentActivity) {
                    // This fragment class is shown at tab position i only when the context is a
                    // FragmentActivity.
                    FragmentHelper.showFragment(context, context.supportFragmentManager, i, PetUserCenterFragment::class.java, false)
                }
                return TabRegisterManager.getInstance().getRegisterByTag(TAB_TAG).tabSelector?.first
            }

            // Selecting the tab again changes nothing.
            override fun checkDoubleSelectStatus(context: Context, i: Int): TabItem? = null
        })
    }

    companion object {
        const val TAB_TAG = "petMe"

        /** Set when another page changed the user's data: the page loads again when it next shows. */
        @Volatile
        private var needRefreshData = false

        @JvmStatic
        fun setNeedRefreshData(need: Boolean) {
            // Written by other pages. Because the field is @Volatile, the next onResume sees the
            // write even if it came from another thread.
            needRefreshData = need
        }
    }
}
