/*
 * Hosts a PetConversationListFragment as the chat tab of the home page and registers that tab with
 * TabRegisterManager under the "petChat" tag. registerTabBasicInfo must add the selector before
 * the callbacks set up in registerPageTab read it back. Lifecycle callbacks forward visibility to
 * the list fragment for page-view tracking. A login observer is registered in initView and removed
 * in onDestroyView. The companion keeps the latest instance so that the tab callbacks, which hold
 * no fragment reference, can reach the live fragment.
 */
package com.pet.chat

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.service.land.LandServiceRegistry
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.FragmentHelper
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.middleware.tablibrary.manager.selection.TabItem
import com.cytavel.middleware.tablibrary.manager.selection.TabSelector
import com.cytavel.middleware.tablibrary.register.AbstractTabRegisterCallback
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel

class PetChatHomepageFragment : BaseFragment(), IHomePageRegisterTabService {

    /**
     * Created in showConversationListFragment; stays null if that transaction throws, and every
     * use below checks for null first.
     */
    private var conversationListFragment: PetConversationListFragment? = null

    companion object {
        /**
         * Set in initView and cleared in onDestroy only while it still points at the instance
         * being destroyed, so an older fragment's teardown does not wipe a newer one's reference.
         */
        var chatHomePageFragment: PetChatHomepageFragment? = null
        fun newInstance(): PetChatHomepageFragment {
            return PetChatHomepageFragment()
        }
    }

    /**
     * Resolved on first use and possibly null, so registering and removing the observer both go
     * through safe calls.
     */
    private val accountService by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun handleNoLogin() {

    }

    override fun getContentViewId(): Int = R.layout.fragment_chat_home_page

    /**
     * Publishing the instance here rather than in onCreate means the static reference exists only
     * once a view has been built.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        showConversationListFragment()
        chatHomePageFragment = this
        observerLoginStatus()
    }

    private fun showConversationListFragment() {
        // Any exception from the transaction is swallowed, which leaves the container empty. The
        // transaction runs on this fragment's child fragment manager.
        try {
            conversationListFragment = PetConversationListFragment()
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction?.replace(R.id.fl_chat_container, conversationListFragment!!)
            beginTransaction?.commit()
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips reporting while the list is still on its first load, so a resume before that point
        // sends no visible event.
        if (conversationListFragment != null && !conversationListFragment!!.isFirstLoadList()) {
            conversationListFragment?.trackPageViewChange(true)
        }
    }

    override fun onPause() {
        super.onPause()
        conversationListFragment?.trackPageViewChange(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A pending shared message forces one list refresh on the next hide or show change, and
        // the flag is then cleared so the refresh is not repeated.
        if (ConversationListViewModel.isHasShare()) {
            conversationListFragment?.updateConversationList()
            ConversationListViewModel.setShareMessage(false)
        }
        conversationListFragment?.trackPageViewChange(hidden.not(), true)
    }

    private fun refreshData() {

    }

    /**
     * lateinit because it is assigned only in observerLoginStatus; onDestroyView checks
     * isInitialized before unregistering.
     */
    private lateinit var loginObserver: IAccountService.Observer

    private fun observerLoginStatus() {
        loginObserver = object : IAccountService.Observer {
            override fun onLoginSuccess() {
                EasyBikeLog.debug(
                    "PetChatHomepageFragment",
                    "用户登录成功--群聊"
                )
            }

            override fun onLoginFailure() {

            }

            override fun onLoginCancel() {

            }

            override fun onLogout() {
                EasyBikeLog.debug(
                    "PetChatHomepageFragment",
                    "用户退出登录--群聊"
                )
                handleNoLogin()
            }
        }
        accountService?.registerObserver(loginObserver)
    }


    override fun registerTabBasicInfo(context: Context?) {
        // A null context skips registration and leaves no selector for the "petChat" tag.
        context?:return
        registerTabBasicInfo(
            context,
            "聊天",
            R.mipmap.pet_chat_unselect_icon,
            R.mipmap.pet_chat_select_icon,
            1,
            "petChat"
        )
    }

    override fun registerPageTab(context: Context?) {
        // Both callbacks below look the selector up by tag and assert it with !!, so they throw if
        // registerTabBasicInfo has not added it.
        TabRegisterManager.getInstance().getRegisterByTag("petChat").setRegisterCallback(object : AbstractTabRegisterCallback() {
            override fun checkDefaultStatus(context: Context, i: Int): TabItem? {
                // The default state is the unselected item, because registerTabBasicInfo stores
                // that item in second.
                return TabRegisterManager.getInstance().getRegisterByTag("petChat").tabSelector!!.second!!
            }

            override fun checkSelectStatus(context: Context, i: Int): TabItem? {
                // While operations are forbidden the tap is rejected by returning null, before any
                // login check.
                if (LandServiceRegistry.isForbidOperate() == true){
                    return null
                }
                //是否登录 否跳转及登录  是弹框弹出试用   否进入当前页面
                val service = HelloRouter.getService(IAccountService::class.java)

                // A logged-in user gets this fragment shown at tab index i, a transparent status
                // bar without fitsSystemWindows, and the selected item. Anyone else is sent to the
                // login route, and the tab stays unselected.
                if (service?.isLogin() == true) {
                    if (context is FragmentActivity){
                        FragmentHelper.showFragment(context,context.supportFragmentManager,i,PetChatHomepageFragment::class.java,false)
                        initNavigation(context, false)
                    }
                    return TabRegisterManager.getInstance().getRegisterByTag("petChat").tabSelector!!.first!!
                } else {
                    HelloRouter.openUri(context, "/user/login")
                    return null
                }
            }

            override fun checkDoubleSelectStatus(context: Context, i: Int): TabItem? {
                Log.d("uc", "checkDoubleSelectStatus$i")
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // A repeated tap goes through the static instance because this callback holds
                    // no fragment reference; it refreshes only when the network is available and
                    // returns null either way.
                    chatHomePageFragment?.refreshData()
                }
                return null
            }
        })
    }

    /**
     * Builds the selected and unselected TabItems from the same title and adds them as one
     * TabSelector, whose index is the tab position and whose title is the tag the callbacks look
     * up. Each item's height holds a resolved color int and its index holds an icon resource; for
     * example the selected item gets pet_chat_select_icon.
     */
    private fun registerTabBasicInfo(
        context: Context,
        tabTitle: String,
        tabIconUnSelect: Int,
        tabIconSelect: Int,
        index: Int,
        tag: String
    ) {
        val resources = context.resources
        val unSelectTab = TabItem()
        unSelectTab.height =
            ResourcesCompat.getColor(resources, R.color.mine_tab_unselect_color, null)
        unSelectTab.title = tabTitle
        unSelectTab.width = 10
        unSelectTab.index = tabIconUnSelect

        val SelectTab = TabItem()
        SelectTab.height = ResourcesCompat.getColor(resources, R.color.mine_tab_select_color, null)
        SelectTab.title = tabTitle
        SelectTab.width = 10
        SelectTab.index = tabIconSelect


        val tabSelector = TabSelector()
        tabSelector.index = index
        tabSelector.title = tag

        tabSelector.first = SelectTab
        tabSelector.second = unSelectTab
        TabRegisterManager.getInstance().addTabInfo(tabSelector)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The guard covers a view that is destroyed before initView assigned the observer.
        if (::loginObserver.isInitialized) {
            accountService?.unregisterObserver(loginObserver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (chatHomePageFragment === this) {
            chatHomePageFragment = null
        }
        // The ImmersionBar cleanup is wrapped so that a failure there is printed instead of
        // aborting the fragment's teardown.
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dark status-bar text needs API 23 (M), so older devices only get the fitsSystemWindows
     * setting and keep their default bar color. Exceptions are printed and ignored.
     */
    private fun initNavigation(context: Activity?, needSet: Boolean) {
        if (context != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ImmersionBar.with(context)
                        .statusBarColor(R.color.transparent)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(needSet)
                        .init()
                } else {
                    ImmersionBar.with(context)
                        .fitsSystemWindows(needSet)
                        .init()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
