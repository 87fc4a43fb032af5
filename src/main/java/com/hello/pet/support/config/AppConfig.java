/*
 * Holds process-wide state as public static fields, together with a long list of constant string
 * keys. The mutable fields, such as the application context, status code, the three flags, the
 * last search keyword and source, the tab types and sharedFlag, have no synchronization. Any class
 * can reassign them, and they only last as long as the process. The static final String fields are
 * compile-time constants, which the compiler copies into every class that reads them. Changing one
 * of their values therefore only takes effect in callers once those callers are recompiled.
 */
package com.hello.pet.support.config;

import android.content.Context;

public class AppConfig {
    /**
     * globel Application context
     */
    public static Context appContext;

    /**
     * html请求 status code，默认 -1001
     */
    public static int statusCode = -1001;

    /**
     * These three flags start false and are set by nothing here. Their meaning depends on whoever
     * assigns them.
     */
    public static boolean firstFlag = false;

    public static boolean secondFlag = false;

    public static boolean thirdFlag = false;

    //记录App端活动的Html
    public static final String ACTIVITY_URL =
            "https://m.petapp.example/mf/spa/u_nykxdz/latest"
                    + "/MA2301123834000894560569511.html?activityCode=MA2301123834000894560569511&citycode=021&adcode=021";


    /**
     * 上次search关键字
     */
    public static String lastSearchKeyword = "";
    /**
     * 上次search关键字来源
     */
    public static String lastSearchSource = "";

    /**
     * tab type一
     */
    public static String TAB_TYPE_ONE = "1";

    /**
     * tab type二
     */
    public static String TAB_TYPE_TWO = "2";

    /**
     * tab type三
     */
    public static String TAB_TYPE_THREE = "3";

    /**
     * Like the other flags, this starts false and is changed only by code outside this class.
     */
    public static boolean sharedFlag = false;

    /**
     * Each key in this block is a distinct literal. Two constants with equal values would refer to
     * the same key wherever they are used.
     */
    public static final String SEARCH_PREFERENCE_KEY = "key_search_preference";
    public static final String SEARCH_PERMISSION_DATE_KEY = "key_search_permission_date";

    /**
     * 首页发现引导页 URL
     */
    public static final String DISCOVER_GUIDE_VIEW_URL = "PET_DISCOVER_GUIDE_VIEW_URL";
    /**
     * 是否需要显示发现引导页
     */
    public static final String SHOW_DISCOVER_GUIDE_VIEW = "PET_SHOW_DISCOVER_GUIDE_VIEW";

    public static final String LIVE_TV_CAT_HOUSE_ID_KEY = "PET_LIVE_TV_CAT_HOUSE_ID_KEY";

    public static final String LIVE_TV_CURRENT_HOUSE_SUBSCRIBE = "PET_LIVE_TV_CURRENT_HOUSE_SUBSCRIBE";

    public static final String HOMEPAGE_RECFEEDS = "homepage_recfeeds";

    public static final String HOMEPAGE_DISCOVER = "homepage_discover";
    public static final String SHOW_MINE_FRIEND_BUBBLE = "SHOW_MINE_FRIEND_BUBBLE";
    public static final String SHOW_MINE_CAT_GARDEN_GUIDE = "SP_SHOW_MINE_CAT_GARDEN_GUIDE";
    public static final String SHOW_AFTER_CAT_GARDEN_GUIDE = "SP_SHOW_AFTER_CAT_GARDEN_GUIDE";
    public static final String IS_SHOWING_MINE_FRIEND_BUBBLE = "IS_SHOWING_MINE_FRIEND_BUBBLE";
    public static final String SET_SRC_MINE_TAB_ICON = "SET_SRC_MINE_TAB_ICON";
    public static final String SHOW_MINE_BUBBLE_GUIDE = "SHOW_MINE_BUBBLE_GUIDE";

    public static final String SHOW_CAT_GARDEN_GUIDE = "SHOW_CAT_GARDEN_GUIDE";
    public static final String HIDE_CAT_GARDEN_GUIDE = "HIDE_CAT_GARDEN_GUIDE";
    public static final String CLICK_CAT_GARDEN_GUIDE = "CLICK_CAT_GARDEN_GUIDE";

    public static final String HOME_FRAGMENT = "pet_home_fragment";

    public static final String FIRST_PAGE_LOAD_SUCCESS = "first_page_load_success";

    public static final String USER_CENTER_FRAGMENT_LOAD_FINISH = "user_center_fragment_load_finish";

    public static final String CIRCLE_FRAGMENT_LOAD_FINISH = "pet_circle_fragment_load_finish";

    public static final String SEARCH_ACTIVITY_LOAD_FIRST_FINISH = "pet_search_activity_load_first_finish";

    public static final String HOME_PAGE_FIRST_LIVE_LOAD = "home_page_first_live_load";

    public static final String SINGLE_LIVE_ACTIVITY_LOAD_FINISH = "single_live_activity_load_finish";

    public static final String LIVE_BIG_R_FEED_CLICK = "pet_live_big_r_feed_click";

    public static final String LIVE_BIG_R_CAT_FEED_COUNT_CONFIG_KEY = "pet_live_big_r_cat_feed_count_config_key";

    public static final String LIVE_BIG_R_CAT_FREEZE_COUNT_CONFIG_KEY = "pet_live_big_r_cat_freeze_count_config_key";

    public static final String UPDATE_USERINFO_ACTION = "com.hello.pet.update.userinfo";

    public static final String UPDATE_USERINFO_ALL_ACTION = "com.hello.pet.update.userinfo.all";

    public static final String SINGLE_LIVE_ACTIVITY_FINISH = "PET_SINGLE_LIVE_ACTIVITY_FINISH";
}
