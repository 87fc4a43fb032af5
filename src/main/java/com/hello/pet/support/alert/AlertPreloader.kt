/*
 * Loads a fixed list of link configurations on a background thread and flattens each JSON object
 * into a shared key-to-URL map. For each configuration it prefers the remote config value and
 * falls back to a bundled asset. Each stored URL is also registered with WkLoaderManager, and each
 * configuration's URLs are passed to MagicCube for preloading. init must run first, because it
 * records the environment tag and application that loadConfig and formatUrl rely on, and later
 * calls to init are ignored. getUrl and formatUrl read the map under its own lock, so they see a
 * key only after the background thread has stored it.
 */
package com.hello.pet.support.alert

import android.app.Activity
import android.app.Application
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.config.AppConfig
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertLoader
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.wkloaderlibrary.WkLoaderManager
import java.lang.ref.WeakReference
import kotlin.text.Charsets

/**
 * The class is open, so a subclass can override getLinksKey and getAlertConfigPath to change the
 * first preloaded entry.
 */
open class AlertPreloader {
  /**
   * Set by init; a non-null value marks the preloader as initialized, and loadConfig needs it to
   * open assets.
   */
  var application: Application? = null
  var activityRef: WeakReference<Activity>? = null
  var wkInsert: IWKInsert? = null
  var wkInsertLoader: IWKInsertLoader? = null

  /**
   * Written by the loader thread and read by callers on other threads, so every access in this
   * class synchronizes on the map itself.
   */
  var urlMap = HashMap<String, String>()
  /**
   * Set by init; the value "pro" makes formatUrl return the "domain" entry, and any other value is
   * substituted into the stored pattern.
   */
  var envTag: String? = null
  val tag = "AlertPreload"

  /**
   * Each pair is a remote config key and the asset path used as a fallback, processed in list
   * order. All configs write into the same urlMap, so a key that appears in several configs keeps
   * the value from the last one stored.
   */
  private val preloadLinks: ArrayList<Pair<String, String>> = arrayListOf(
          getLinksKey() to getAlertConfigPath(),
          "pet_landing_links" to "cynorex/land_feed_alert.config",
          "pet_feed_wukong_links" to "cynorex/feed_alert_freeze.config",
          "wukong_dsl_links" to "cynorex/pet_search.config",
          "pet_guest_recommend_links" to "cynorex/pet_guest_recommend.config",
          "wukong_dsl_links" to "cynorex/pet_search.config",
          "wukong_pet_chat_links" to "cynorex/pet_chat.config",
          "wukong_pet_chat_share_links" to "cynorex/pet_chat_share.config",
          "wukong_pet_topic_links" to "cynorex/pet_topic.config",
          "channel" to "cynorex/pet_alert_channel_switch.config",
          "continue_feed" to "cynorex/continue_feed_alert_freeze.config",
          "feed_ka_liang" to "cynorex/feed_alert_ka_liang.config",
          "feed_h5_share" to "cynorex/pet_h5_share.config",
          "wukong_dsl_usercenter" to "cynorex/usercenter_dsl.config"
  )

  /**
   * Remote key for the first preloaded config; getAlertConfigPath gives its asset fallback.
   */
  open fun getLinksKey(): String {
    return "pet_wukong_links_1.1.0"
  }

  open fun getAlertConfigPath(): String {
    return "cynorex/feed_alert.config"
  }

  companion object {
    const val liveFeedRepetitionPay = "live_feed_repetition_pay"

    const val petMineRecommandList = "pet_mine_recommand_list"
    const val petMineFocusActionSheet = "pet_mine_focus_action_sheet"
    const val petMinePreferAlert = "pet_mine_prefer_alert"
    const val petMineHeaderBlock = "pet_mine_header_block"
    const val petMineHeaderHonor = "pet_mine_header_honor"
    const val petMineAttentionList = "pet_mine_attention_list"
    const val petMineSubscriptionList = "pet_mine_subscription_list"
    const val petMinePlaceholderView = "pet_mine_placeholder_view"
    const val petMineHeaderView = "pet_mine_header_view"
    const val petMineHeaderLoveCoin = "pet_mine_header_love_coin"
    const val petMineHeaderLoveCoinTwo = "pet_mine_header_love_coin_two"
    const val mineHeaderProjectCoinV3 = "mine_header_project_coin_v3"

    // 成长-游客态推荐列表
    const val growGuestRecommendList = "grow_guest_recommend_list"
    const val growGuestRecommendListAlias = "grow_guest_recommend_list"
    const val landingFeed = "landing_feed"

    // 出发猫粮喂食成功
    const val landingFeedComplete = "landing_feed_complate"

    const val landingOpenNotification = "landing_open_notification"

    const val landEarnCoin = "land_earn_coin"

    const val feedMarketOnboardingGuide = "feed_market_onboarding_guide"

    const val landingVideoUrl = "landing_video_url"

    const val youngModeAlert = "young_mode_alert"

    const val feedAlertContinueFeed = "feed_alert_continue_feed"

    const val feedAlertV3 = "feed_alert_v3"

    const val continueFeedSuccAlert = "continue_feed_succ_alert"

    const val continueFeedSuccAlertV2 = "continue_feed_succ_alert_v2"

    const val feedingContinueAlert = "feeding_continue_alert"

    const val continueFeedAlertError = "continue_feed_alert_error"

    const val feedGuideStep3Question = "feed_guide_step3_question"
    // 连续出发
    const val feedAlertKaLiang = "feed_alert_ka_liang"
    // 出发猫粮投喂弹框
    const val feedingFreezeDriedAlert = "feeding_freeze_dried_alert"

    // 出发猫粮搜索
    const val petHomeSearchProcess = "pet_home_search_process"
    const val petHomeSearchHouse = "pet_home_search_house"
    const val petHomeSearchEmpty = "pet_home_search_empty"
    const val petHomeSearchLocationAlert = "pet_home_search_location_alert"
    const val petHomeSearchGpsAlert = "pet_home_search_gps_alert"
    // 推送Alert
    const val petPushOpenPromptAlert = "pet_push_open_prompt_alert"
    // 出发猫回复问题
    const val petLiveFeedCatMan = "pet_live_feed_catMan"
    // 游“客”态用户喂粮假成功
    const val liveFeedBrotherReward = "live_feed_brother_reward"
    // 球灯签收状态
    const val feedLampSign = "feed_lamp_sign"
    // 切换渠道
    const val channel = "channel"

    // 禁止发言
    const val forbidSendMsgAlert = "forbid_send_msg_alert"

    //群聊内部推荐有效群
    const val petGroupConversationRecommended = "pet_group_conversation_recommended"

    // 首页-导航栏喂猫大额红包包月卡弹窗
    const val landingFeedNavigationMonthCard = "landing_feed_navigation_month_card"

    // 猫爪并联期主屏指引
    const val petClawMarkGuide = "pet_claw_mark_guide"
    // 猫爪积累期福利介绍
    const val petClawMarkIntroduce = "pet_claw_mark_introduce"


    // 成功喂猫，活动任务进度
    const val petFirstFeedSuccessClawMarkProcess =
            "pet_first_feed_success_claw_mark_process"

    const val liveClawMarkExchangeGiftsGuide =
            "live_claw_mark_exchange_gifts_guide"

    const val liveClawMarkExchangeGiftsRemind =
            "live_claw_mark_exchange_gifts_remind"

    // 成功兑换礼物-保底情况弹窗引导
    const val petMineFirstExchangeClawMarkGiftsGuide =
            "pet_mine_first_exchange_claw_mark_gifts_guide"

    // 猫爪集赞push提醒
    const val clawMarkCollectPushRemind =
            "claw_mark_collect_push_remind"

    const val feedGuideStep1 = "feed_guide_step1"

    const val feedGuideStep2 = "feed_guide_step2"

    const val feedAlert = "feed_alert"

    const val feedSuccAlert = "feed_succ_alert"

    const val feedingAlert = "feeding_alert"

    const val achievementAlert = "achivement_alert"

    const val liveFeedHonorAlert = "live_feed_honor_alert"
    const val liveFeedPay = "live_feed_pay"
    const val liveFeedShare = "live_feed_share"
    const val livePhotoShare = "live_photo_share"

    const val userFeedback = "user_feedback"

    const val liveDynamicShare120 = "live_dynamic_share_1_2_0"
    const val feedDynamicShare1120 = "feed_dynamic_share_1_12_0"


    const val videoDetailsShare = "video_details_share"

    const val houseSituation = "house_situation"

    const val liveMomentShare = "live_moment_share"

    const val appMarketGuide = "app_market_guid"

    const val goHomeLiveTipsDialog = "go_home_live_tips_dialog"

    // HTML猫分享弹框
    const val feedH5Share = "feed_h5_share"

    //猫星人聊天-群聊场景
    const val socialChatGroupCardList = "social_chat_group_card_list"
    const val feedLiveShareConversation = "feed_live_share_conversation"
    const val feedLiveShareGroupList = "feed_live_share_group_list"
    const val socialChatShareDialog195 = "social_chat_share_dialog_1_9_5"
    const val socialChatGroupCard = "social_chat_group_card"
    const val socialChatGroupCard1120 = "social_chat_group_card_1_12_0"
    const val socialChatDetailPage = "social_chat_detail_page"

    // 猫社区分享组件
    const val petTopicShareDialog = "pet_topic_share_dialog";

    /**
     * 单例实现
     */
    private val instance: AlertPreloader = AlertPreloader()
    /**
     * Returns the single instance created with the companion; it is a plain AlertPreloader, so the
     * default links key and alert path apply to it.
     */
    fun getInstance(): AlertPreloader {
      return instance
    }
  }


  /**
   * 获取链接
   * @param key String
   * @return String?
   */
  fun getUrl(key: String): String? {
    // Returns null when the key is absent, which includes the time before the background thread
    // has stored it.
    return synchronized(urlMap) { urlMap.get(key) }
  }

  /**
   * 等待成员变量初始化才能创建
   * @param key String
   * @return String
   */
  fun formatUrl(key: String): String {
    // In "pro" the key is ignored and the "domain" entry is returned, or "" if it is absent.
    return if (envTag == "pro") {
      synchronized(urlMap) { urlMap.get("domain") } ?: ""
    } else {
      // Example: a stored pattern "a-%s-b" with envTag "dev" gives "a-dev-b". A missing key
      // formats "" and gives "". Before init, envTag is null, and %s prints "null".
      String.format((synchronized(urlMap) { urlMap.get(key) } ?: ""), envTag)
    }
  }

  /**
   * 初始化
   * @param application Application?
   */
  fun init(application: Application?, envTag: String) {
    // A second call returns early and keeps the first envTag and application. A null application
    // leaves this guard open, so a later call can still initialize.
    if (this.application != null) {
      return
    }
    // envTag is assigned before the loader thread starts, so formatUrl has it even while the links
    // are still loading.
    this.envTag = envTag
    application?.let { KeyValueStore.INSTANCE.init(it) }
    this.application = application
    AppConfig.appContext = application?.applicationContext
    // The configs are read one after another on a single new thread, which keeps the remote and
    // asset reads off the caller's thread. Nothing waits for this thread, so entries appear in
    // urlMap over time.
    Thread(Runnable {
      preloadLinks.forEach { link ->
        val config = loadConfig(link.first, link.second)
        storeLinks(config)
      }
    }).start()
  }

  /**
   * 存储链接
   * @param json String?
   */
  private fun storeLinks(json: String?) {
    // An exception at any step is logged and ends work on this config only. Entries already put
    // stay in urlMap, and if the failure comes before preloadUrls, none of this config's URLs are
    // preloaded.
    try {
      if (json != null) {
        // Each config is expected to be a flat JSON object mapping keys to URL strings. An entry
        // whose value is not a string is skipped; the other entries are stored and preloaded.
        val jsonObject = JSONObject.parseObject(json)
        val set = jsonObject.entries
        val list = ArrayList<String>()
        for (entry in set) {
          val url = entry.value as? String ?: continue
          list.add(url)
          synchronized(urlMap) { urlMap.put(entry.key, url) }
          // Every stored URL is registered under the same key in both urlMap and WkLoaderManager.
          WkLoaderManager.putUrl(entry.key, url)
          EasyBikeLog.debug(tag, "preload url = ${entry.key} value=$url")
        }
        // Called once per config with all of its string URLs, after each one has been stored and
        // registered.
        MagicCube.preloadUrls(list)
      }
    } catch (e: Exception) {
      Log.e(tag, "store links failed", e)
    }
  }

  /**
   * Returns the non-empty remote string stored under onlineKey in the "live" module config, or
   * otherwise the UTF-8 text of the asset file. It returns null when application is unset or
   * either read throws, and storeLinks then ignores the result. An exception from the remote
   * lookup also skips the asset fallback.
   */
  private fun loadConfig(onlineKey: String, assetKey: String): String? {
    application?.let {
      try {
        val stringConfig = ConfigCenterManager.getInstance().getModuleConfig("live")
          .getString(onlineKey, "")
        if (!stringConfig.isNullOrEmpty()) {
          Log.d(tag, "wukong config from cloud onlineKey ---$onlineKey")
          Log.d(tag, "wukong config from cloud config---$stringConfig")
          return stringConfig
        }
        // Reached only when the remote value is null or empty; a missing asset throws, and the
        // method returns null.
        val input = it.assets.open(assetKey)
        val buffer: ByteArray = input.readBytes()
        input.close()
        Log.d(tag, "wukong config from local----$assetKey")
        Log.d(tag, "wukong config from local data----${String(buffer, Charsets.UTF_8)}")
        return String(buffer, Charsets.UTF_8)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    return null
  }
}
