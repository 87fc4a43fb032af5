/*
 * Registers the pet-circle home tab under the tag "petCircle". registerTabBasicInfo builds a
 * selected and an unselected TabItem, wraps them in a TabSelector with index 2 and adds it to
 * TabRegisterManager. registerPageTab then attaches a callback to the same tag that hides, shows
 * or refreshes PetCircleTabFragment as the user taps the tab. The callbacks read the selector back
 * with non-null assertions, so the basic info must be registered before any callback fires.
 */
package com.pet.circle.main

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.config.AppConfig
import com.hello.pet.support.config.Bubble
import com.hello.pet.support.service.IBubbleService
import com.hello.pet.support.service.land.LandServiceRegistry
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.bundlelibrary.config.HomeTabCons
import com.cytavel.bundlelibrary.util.FragmentHelper
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.middleware.tablibrary.manager.selection.TabItem
import com.cytavel.middleware.tablibrary.manager.selection.TabSelector
import com.cytavel.middleware.tablibrary.register.AbstractTabRegisterCallback
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.pet.circle.main.fragment.PetCircleTabFragment
import com.pet.circle.main.utils.PetCircleUtils

class PetCirclePageRegisterTabServiceImpl : IHomePageRegisterTabService {

    /**
     * Nothing happens for a null context. The try covers only attaching the callback, so
     * exceptions thrown later inside the callback methods are not caught here.
     */
    override fun registerPageTab(context: Context?) {
        context?.let {
            try {
                registerCircleTab()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun registerTabBasicInfo(context: Context?) {
        context?.let {
            val resources = it.resources
            val unSelectedTabIcon = R.drawable.pet_circle_unselect_icon
            val unSelectedTabTitle = "猫友圈"
            val selectedTabIcon = R.drawable.pet_circle_select_icon
            // The tag "petCircle" is the same string that registerCircleTab and its callbacks
            // later look up.
            registerTabBasicInfo(it, unSelectedTabTitle, unSelectedTabIcon, selectedTabIcon, 2, "petCircle")
        }
    }

    /**
     * 注册猫友圈首页Tab
     *
     * @param unSelectedTabTitle 默认标题
     * @param unSelectedTabIcon  默认图标
     * @param tabType            tab 类型
     * @param selectedIcon       选中图标
     */
    private fun registerTabBasicInfo(
        context: Context,
        unSelectedTabTitle: String,
        unSelectedTabIcon: Int,
        selectedIcon: Int,
        tabType: Int,
        tabTag: String?
    ) {
        val resources = context.resources
        val tabInfoUnselected = TabItem()
        // The height field holds the resolved unselected text color and index holds the drawable
        // id. Both items share priority 10 and the same title, so they differ only in color and
        // icon.
        tabInfoUnselected.height = ResourcesCompat.getColor(resources, R.color.circle_tab_unselect_color, null)
        tabInfoUnselected.title = unSelectedTabTitle
        tabInfoUnselected.priority = 10
        tabInfoUnselected.index = unSelectedTabIcon

        val tabInfoSelected = TabItem()
        tabInfoSelected.height = ResourcesCompat.getColor(resources, R.color.circle_tab_select_color, null)
        tabInfoSelected.title = unSelectedTabTitle
        tabInfoSelected.priority = 10
        tabInfoSelected.index = selectedIcon
        if (HomeTabCons.ORDER_TAB_NAME == tabTag) {
        }
        // first is the selected item and second the unselected one, and the callbacks below return
        // them by that position.
        val tabSelector = TabSelector()
        tabSelector.index = tabType
        tabSelector.title = tabTag
        tabSelector.first = tabInfoSelected
        tabSelector.second = tabInfoUnselected
        TabRegisterManager.getInstance().addTabInfo(tabSelector)
    }

    /**
     * 注册猫友圈首页Tab
     */
    private fun registerCircleTab() {
        val registerResult = TabRegisterManager.getInstance().getRegisterByTag("petCircle")
        registerResult.setTabRegisterCallback(object : AbstractTabRegisterCallback() {
            // This is called for the default state. It hides the fragment if present and returns
            // the unselected item, and it throws if no selector was registered for the tag.
            override fun checkDefaultStatus(context: Context, pageTabType: Int): TabItem {
                if (context is FragmentActivity) {
                    FragmentHelper.hideFragment(context.supportFragmentManager, PetCircleTabFragment::class.java.canonicalName)
                }
                val tabSelector = TabRegisterManager.getInstance().getRegisterByTag("petCircle").findTabSelector()
                return tabSelector!!.second!!
            }

            override fun checkSelectStatus(context: Context, pageTabType: Int): TabItem? {
                // While operation is forbidden, it returns null before any fragment, login or
                // tracking work is done.
                if (LandServiceRegistry.isForbidOperate() == true) {
                    return null
                }
                val accountService = HelloRouter.getService(IAccountService::class.java)
                // A missing account service counts as logged out, which routes to the login page
                // and returns null.
                if (accountService != null && accountService.isLogin()) {
                    if (context is FragmentActivity) {
                        AppConfig.secondFlag = true
                        FragmentHelper.showFragment(context, context.supportFragmentManager, pageTabType, PetCircleTabFragment::class.java, false)
                        initNavigation(context)
                    }
                    // The red-dot click event carries the user id as a string and is tracked only
                    // when AppConfig.firstFlag is already set.
                    if (AppConfig.firstFlag) {
                        PetUbt.trackClickHash(
                            PetClickEvent("miaowa_app_friends_reddot", "miaowa_app_friends"),
                            hashMapOf("userId" to "${PetCircleUtils.userId(context)}")
                        )
                    }
                    val bubbleService = HelloRouter.getService(IBubbleService::class.java)
                    // The bubble service is optional; when present, it is passed a fresh Bubble
                    // and false.
                    bubbleService?.showTabBubble(Bubble(), false)
                    val tabSelector = TabRegisterManager.getInstance().getRegisterByTag("petCircle").findTabSelector()
                    return tabSelector!!.first!!
                } else {
                    HelloRouter.openUri(context, "/user/login")
                    return null
                }
            }

            override fun checkDoubleSelectStatus(context: Context, pageTabType: Int): TabItem? {
                if (LandServiceRegistry.isForbidOperate() == true) {
                    return null
                }
                // A repeated tap calls toToprefreshData on the existing fragment. It does nothing
                // if the fragment is absent or of another type, and it always returns null.
                if (context is FragmentActivity) {
                    val fragment = FragmentHelper.findFragment(context.supportFragmentManager, PetCircleTabFragment::class.java.canonicalName)
                    if (fragment is PetCircleTabFragment) {
                        fragment.toToprefreshData()
                    }
                }
                return null
            }
        })
    }

    private fun initNavigation(activity: Activity) {
        try {
            // Dark status-bar font is requested only from API 23 (M), the first level with dark
            // status-bar icons; older devices get the white bar without it. Any failure is printed
            // and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.pet_circle_white)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init()
            } else {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.pet_circle_white)
                    .fitsSystemWindows(true)
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
