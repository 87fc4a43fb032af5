/*
 * Registers the app's home, curated-shopping and fourth bottom tabs with TabRegisterManager in two
 * phases. registerTabBasicInfo stores one TabSelector per tag ("petMain", "petYanXuan",
 * "petApplyHouse") holding a selected and an unselected TabItem. registerPageTab looks up the same
 * tags and attaches callbacks that react to select, default and double-select events, so the tag
 * strings in both phases must match. The home callback shows or hides a fragment and returns the
 * stored items. The other two callbacks return null and open pages after a one-second delay,
 * sharing state kept in PetLiveFeedHub and SignEarnCoinTabManager.
 */
package com.hello.pet.livefeed

import android.content.Context
import android.content.Intent
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.pet.R
import com.hello.pet.livefeed.utils.PetTabHelper
import com.hello.pet.livefeed.utils.StatusBarHelper
import com.hello.pet.livefeed.utils.Tab4ConfigLoader
import com.hello.pet.support.service.land.LandServiceRegistry
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.OnBoardingUtils
import com.hello.pet.support.utils.PetPageLauncher
import com.cytavel.bundlelibrary.util.FragmentHelper
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.magiccube.utils.isThisDayActivityExpire
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.middleware.tablibrary.manager.selection.TabItem
import com.cytavel.middleware.tablibrary.manager.selection.TabSelector
import com.cytavel.middleware.tablibrary.register.AbstractTabRegisterCallback
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.cytavel.support.ui.ext.runDelayed
import java.util.HashMap

class PetHomeTabRegistrar: IHomePageRegisterTabService {
    override fun registerTabBasicInfo(context: Context?) {
        // A null context returns before any tab is registered.
        context ?: return
        val resources = context.resources
        //首页

        registerTab(context,"首页", R.drawable.pet_home_unselect_icon, R.drawable.pet_home_select_new_icon,
            0, "petMain")

        //严选
        registerTab(context,"严选", R.drawable.pet_yan_xuan_unselect_icon,  R.drawable.pet_yan_xuan_unselect_icon,
            3, "petYanXuan")

        //第四个tab
        val tab4Data = Tab4ConfigLoader.loadTab4Config()
        // Only the title of the fourth tab comes from the loaded config; its icons and its
        // position of 4 are fixed.
        registerTab(context,tab4Data.name, R.drawable.pet_apply_cathouser_unselect,
            R.drawable.pet_apply_cathouser_unselect, 4, "petApplyHouse")

    }

    companion object TabConfigCompanion{
        /**
         * Builds two TabItems that share the title and a width of 10. Each item holds the color
         * resolved from resources in height and the drawable id in index. The selector gets the
         * position as index, the tag as title, the selected item as first and the unselected item
         * as second. HomeTabRegisterCallback later returns first on select and second on default.
         */
        fun registerTab(context: Context, title: String, unselectIconRes : Int, selectIconRes : Int, index:Int, tabTag: String){
            val tabSelector  = TabSelector()
            val resources = context.resources
            val unselectItem = TabItem()
            unselectItem.height = ResourcesCompat.getColor(resources, R.color.new_main_tab_unselect_color, null)
            unselectItem.title = title
            unselectItem.width = 10
            unselectItem.index = unselectIconRes
            val selectItem = TabItem()
            selectItem.height = ResourcesCompat.getColor(resources, R.color.new_main_tab_select_color, null)
            selectItem.title = title
            selectItem.width = 10
            selectItem.index = selectIconRes

            tabSelector.index = index
            tabSelector.title = tabTag
            tabSelector.first = selectItem
            tabSelector.second = unselectItem
            TabRegisterManager.getInstance().addTabInfo(tabSelector)

        }
    }

    override fun registerPageTab(context: Context?) {
        context?:return
        // The three calls run in one try block, so an exception in one skips those after it; if
        // the "petMain" lookup throws, the other two tabs get no callback.
        try {
            //首页
            registerHomeTab()
            registerApplyCatHouseTab()
            registerYanXuanTab()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun registerHomeTab() {
        TabRegisterManager.getInstance().getRegisterByTag("petMain").registerCallback(HomeTabRegisterCallback())
    }

    private fun registerApplyCatHouseTab() {
        TabRegisterManager.getInstance().getRegisterByTag(
            "petApplyHouse"
        ).registerCallback(object : AbstractTabRegisterCallback() {
            // Every path returns null, so no TabItem is handed back for this tab. After one second
            // it queries onboarding info. If the flag is 1, onboarding is not completed and the
            // context is not finishing, it routes to the returned action; otherwise, or when the
            // query fails, it calls selectTab.
            override fun checkSelectStatus(context: Context, index: Int): TabItem? {
                // Comparing with true treats a null result as not forbidden.
                if (LandServiceRegistry.isForbidOperate() == true){
                    return null
                }
                runDelayed(1000){
                    OnBoardingUtils.queryOnBoardingInfo(context ,"0", {
                        val onBoardingData = it
                        val onBoardingFlag = onBoardingData.onBoardingFlag
                        if (null != onBoardingFlag && onBoardingFlag == 1 && !OnBoardingUtils.isOnBoardingCompleted()) {
                            if (!ActivityUtils.isFinishing(context)) {
                                val actionUrl = onBoardingData.action
                                RouterBuilder.create(context).url(actionUrl).start()
                            }
                        } else {
                            selectTab(context)
                        }

                    }, {
                        selectTab(context)
                    })


                    // Runs right after the query is issued, not after its result arrives.
                    clickTrack()
                }

                return null
            }

            override fun checkDefaultStatus(context: Context, index: Int): TabItem? {
                return null
            }

            override fun checkDoubleSelectStatus(context: Context, index: Int): TabItem? {
                return null
            }
        })
    }

    private fun registerYanXuanTab() {
        TabRegisterManager.getInstance().getRegisterByTag(
            "petYanXuan"
        ).registerCallback(YanXuanTabRegisterCallback())
    }

    class HomeTabRegisterCallback : AbstractTabRegisterCallback() {
        override fun checkSelectStatus(context: Context, index: Int): TabItem? {
            if (LandServiceRegistry.isForbidOperate() == true){
                return null
            }
            // Only a FragmentActivity can host the fragment; other contexts still get the selected
            // item back.
            if (context is FragmentActivity) {
                FragmentHelper.showFragment(context,
                    context.getSupportFragmentManager(),
                    index,
                    PetHomeBaseFragment::class.java,false)
                StatusBarHelper.setStatusBarColor(context)
            }
            val tabSelector = TabRegisterManager.getInstance().getRegisterByTag(
                "petMain"
            ).tabSelector
            // The double-bang operators throw if no selector is stored under "petMain" or its
            // first item is null; registerTabBasicInfo sets both.
            return tabSelector!!.first!!
        }

        /**
         * Hides the fragment by its canonical class name and returns the unselected item,
         * mirroring checkSelectStatus.
         */
        override fun checkDefaultStatus(context: Context, index: Int): TabItem? {
            if (LandServiceRegistry.isForbidOperate() == true){
                return null
            }
            if (context is FragmentActivity) {
                FragmentHelper.hideFragment(context
                    .supportFragmentManager, PetHomeBaseFragment::class.java.canonicalName)
            }
            val tabSelector = TabRegisterManager.getInstance().getRegisterByTag(
                "petMain"
            ).tabSelector
            return tabSelector!!.second!!
        }

        /**
         * Chooses the refresh kind from three positions. Example: with pending 2 and last 2, it
         * refreshes with type 1. With pending 2, last 3 and current 2, it refreshes with type 2.
         * With pending 1, last 3 and current 2, it sends "doubleClickBroadcast" with index 1. A
         * null pending position broadcasts index -1.
         */
        override fun checkDoubleSelectStatus(context: Context, index: Int): TabItem? {
            if (LandServiceRegistry.isForbidOperate() == true){
                return null
            }
            if (context is FragmentActivity) {
                val lastPosition = PetLiveFeedHub.pendingTabPosition
                val currentPosition = PetLiveFeedHub.lastTabPosition
                if (lastPosition != null && lastPosition == currentPosition) {
                    PetLiveFeedHub.dispatchCatListRefresh(1, null)
                } else {
                    if (lastPosition == null || lastPosition != PetLiveFeedHub.currentTabPosition) {
                        val broadcastIntent = Intent("doubleClickBroadcast")
                        broadcastIntent.putExtra("index", lastPosition ?: -1)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
                    } else {
                        PetLiveFeedHub.dispatchCatListRefresh(2, null)
                    }
                }
                // The loading animation is shown at tab position 0, and only when the activity is
                // a RegisterTabActivity.
                if (context is RegisterTabActivity) {
                    PetTabHelper.showLottieTab(context, 0,
                        "https://m.app.example/resource/cloud/08210/N-NvX_pet_home_bottom_loading.json")
                }
            }
            return null
        }
    }


    /**
     * After one second, selection opens a page and records a click with empty parameters. All
     * three checks return null, so this tab never supplies an item.
     */
    class YanXuanTabRegisterCallback : AbstractTabRegisterCallback() {
        override fun checkSelectStatus(context: Context, index: Int): TabItem? {
            if (LandServiceRegistry.isForbidOperate() == true){
                return null
            }
            runDelayed(1000){
                context.let {
                    PetPageLauncher.openPage(context,"petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/shelves/shelves-channel/shelves-channel%3Fsource%3D0%26traceId%3D94508ec5be8979&disabledSocket=1&traceId=94508ec5be8979")
                    PetUbt.trackClickHash(PetClickEvent("miaowa_app_home_pet_tab_cli", "miaowa_homepage"),
                        HashMap<String, String>())
                }
            }

            return null
        }

        override fun checkDefaultStatus(context: Context, index: Int): TabItem? {

            return null
        }

        override fun checkDoubleSelectStatus(context: Context, index: Int): TabItem? {

            return null
        }
    }

    /**
     * Reports the coupon click only when savedInterval lies within 60,000 ms of now. Resetting it
     * to 0 makes a repeated call miss the window until savedInterval is set again. The "type"
     * parameter is added only when lastTabType is non-null.
     */
    private fun clickTrack(){
        if ((System.currentTimeMillis() - SignEarnCoinTabManager.savedInterval) <= 60 * 1000) {
            SignEarnCoinTabManager.savedInterval = 0
            val event = PetClickEvent("miaowa_app_home_tab4_coupon_cli",
                "miaowa_homepage")

            val params: HashMap<String, String> = HashMap()
            SignEarnCoinTabManager.lastTabType?.let {
                params["type"] = "$it"
            }
            PetUbt.trackClickHash(event, params)
        }
    }

    private fun selectTab(context: Context){
        val tab4Data = Tab4ConfigLoader.loadTab4Config()

        // Saves the time range only when current tab info exists.
        SignEarnCoinTabManager.currentTabInfo?.let {
            SignEarnCoinTabManager.saveTimeRange(context, it)
        }

        //埋点
        val event = PetClickEvent("miaowa_app_tab4_cli",
            "miaowa_homepage")

        val params: HashMap<String, String> = HashMap()
        // The value is "0" when the tag is expired for the day and "1" when the start time is. It
        // is "2" otherwise, including when currentTabInfo is null.
        params["tips"] = when {
            SignEarnCoinTabManager.currentTabInfo?.tag?.isThisDayActivityExpire() ?: false -> {
                "0"
            }
            SignEarnCoinTabManager.currentTabInfo?.startTime?.isThisDayActivityExpire() ?: false -> {
                "1"
            }
            else -> {
                "2"
            }
        }
        PetUbt.trackClickHash(event, params)
        //任务开始时间不存在时不通知首页
        if (SignEarnCoinTabManager.currentTabInfo?.startTime != null) {
            //tab4的点击
            val broadcastIntent = Intent("pet_home_fragment")
            // A type of 3 marks a fourth-tab click for receivers of "pet_home_fragment"; the
            // earn-coin tab is then fetched again.
            broadcastIntent.putExtra("type", 3)
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
            SignEarnCoinTabManager.fetchEarnCoinTab()
        }
        // The configured link opens whether or not a start time exists.
        PetPageLauncher.openPage(context, tab4Data.link)
    }

}
