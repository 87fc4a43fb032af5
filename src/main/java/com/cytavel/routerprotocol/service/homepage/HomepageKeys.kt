/*
 * Home-page card keys as compile-time string constants grouped by region, plus nine empty
 * deprecated functions. Const values are inlined into callers at compile time, so changing one
 * means recompiling every module that uses it. Each key is matched as an exact, case-sensitive
 * string.
 */
package com.cytavel.routerprotocol.service.homepage

/**
 * 首页卡片 key
 */
object HomepageKeys {
    // region M流
    /** M流 */
    const val mFlow = "m_flow"
    // endregion

    // region 推荐卡片
    /** 推荐卡片 - 1/2/5/51 */
    const val homeRecommend1 = "home_recommend_1"
    /**
     * Recommend keys share the home_recommend_ prefix and differ only by suffix, so 5 and 51 are
     * two distinct keys, not a range.
     */
    const val homeRecommend2 = "home_recommend_2"
    const val homeRecommend5 = "home_recommend_5"
    const val homeRecommend51 = "home_recommend_51"
    // endregion

    // region 顺风车卡片
    const val homeHitch = "home_hitch"
    // endregion

    // region 首页投票卡片
    const val homeVote = "home_vote"
    // endregion

    // region 司乘模式下的卡片
    /**
     * 司乘模式的创建订单
     * */
    const val homeDriverModeCreateOrder = "home_driver_mode_create_order"
    /**
     * 司乘模式的列表 tab
     */
    const val homeDriverModeListTab = "home_driver_mode_list_tab"
    /**
     * 司乘模式的订单列表
     */
    const val homeDriverModeOrderList = "home_driver_mode_order_list"
    // endregion
    // region 首页推荐电动车
    const val homepageRecommendEvehicle = "homepage_recommend_evehicle"
    // endregion

    // region 首页的推荐司机
    const val homepageRecommendDriver = "homepage_recommend_driver"
    // endregion
    // region 首页域 - 推荐用户
    const val homepageRecommendUser = "homepage_recommend_user"
    // endregion
    const val homepageTask = "homepage_task"
    /**
     * Keys from here down use the homepage_ prefix rather than home_, and matching needs the
     * prefix exactly as written.
     */
    const val homepageGift = "homepage_gift"
    const val homepageBanner = "homepage_banner"
    const val homepagePromotion = "homepage_promotion"
    const val homepageCommodityEvehicle = "homepage_commodity_evehicle"
    const val homepageCommodityM = "homepage_commodity_m"
    const val homepageMarketing = "homepage_marketing"
    const val homepageRemind = "homepage_remind"
    const val homepageKeyposition = "homepage_keyposition"
    const val homepageErrorOrLoading = "homepage_error_or_loading"
    const val homepageOrder = "homepage_order"
    const val homepageBounty = "homepage_bounty"
    const val homepageWelfare = "homepage_welfare"
    const val homepageWelfareNewStyle = "homepage_welfare_new_style"
    /**
     * These values keep mixed case inside the string, for example homepage_newBloodCoupon, so a
     * lower-cased comparison would not match them.
     */
    const val homepageNewBloodCoupon = "homepage_newBloodCoupon"
    const val homepageNewBloodTask = "homepage_newBloodTask"

    // region 首页域 - 新人券
    const val homepageNewBloodCouponSP = "homepage_newBloodCouponSP"
    /**
     * homepageNewBloodCoupon, homepageNewBloodCouponSP and homepageAuxoNewBloodCoupon are three
     * separate strings and never equal one another.
     */
    const val homepageAuxoNewBloodCoupon = "homepage_auxoNewBloodCoupon"
    // endregion

    // region 首页域 - 话题与热点问题
    const val homeTopic = "home_topic"
    const val homeHotIssue = "home_hot_issue"
    // endregion

    // region 可以移除的模块

    @JvmStatic
    @Deprecated("可以移除的模块")
    fun deprecatedModule1() {
    }

    @JvmStatic
    @Deprecated("可以移除的模块")
    fun deprecatedModule2() {
    }

    @JvmStatic
    @Deprecated("可以移除的模块")
    fun deprecatedModule3() {
    }

    @JvmStatic
    @Deprecated("可以移除的模块")
    fun deprecatedModule4() {
    }

    @JvmStatic
    @Deprecated("可以移除的模块")
    fun deprecatedModule5() {
    }

    @JvmStatic
    @Deprecated("可以移除的模块")
    fun deprecatedModule6() {
    }

    @JvmStatic
    @Deprecated("可以移除的模块")
    fun deprecatedModule7() {
    }

    @JvmStatic
    @Deprecated("可以移除的模块")
    fun deprecatedModule8() {
    }

    @JvmStatic
    @Deprecated("可以移除的模块")
    fun deprecatedModule9() {
    }
    // endregion
}
