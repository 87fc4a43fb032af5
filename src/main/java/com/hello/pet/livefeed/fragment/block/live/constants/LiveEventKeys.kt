/*
 * String keys that name live-room events passed over an event bus, plus one numeric heartbeat
 * error code. Sender and receiver must use the same constant. Renaming a constant is checked by
 * the compiler, but changing its value silently breaks delivery for any code still matching the
 * old string. The values mix several styles: snake_case, dotted pet.ec keys for e-commerce and
 * room info, upper-case PET_LIVE keys and bare camelCase. Every value must stay distinct, since
 * two events sharing a string could not be told apart.
 */
package com.hello.pet.livefeed.fragment.block.live.constants

class LiveEventKeys {

    companion object {

        /**
         * 带订阅图标的订阅
         */
        const val noticeViewSubscribeCatHouse = "notice_view_subscribe_cat_house"

        /**
         * Big-window form of the half-body/full-body switch used when the cat comes. Its plain
         * counterpart changeAnchorLiveBigFullWindow and the small-window pair sit at the end of
         * this object.
         */
        const val changeAnchorLiveBigFullWindowCatCome = "change_anchor_live_big_full_window_cat_come"

        /**
         * 外部页面收到直播订阅月卡专用
         */
        const val petLiveMonthCard = "pet_live_month_card"

        /**
         * 外部页面收到守护直播专用
         */
        const val loadGuardLiveVideo = "load_guard_live_video"

        /**
         * The keys from here to networkUserLiveState cover a user's own live play: create, start
         * and close it, rotate or beautify the camera, and report network state.
         */
        const val createUserLivePlay = "create_user_live_play"
        /**
         * Marks whether the current page is a guard live page; it sits with loadGuardLiveVideo
         * above.
         */
        const val currentPageIsGuardLive = "current_page_is_guard_live"

        const val anchorMessageFlag = "anchor_message_flag"

        const val startUserLivePlay = "start_user_live_play"

        const val closeUserLivePlay = "close_user_live_play"

        /**
         * Separate from changeLiveCameraKey further down, which carries a different string. A flip
         * posted on one key is not received by listeners of the other.
         */
        const val rotateUserLiveCamera = "rotate_user_live_camera"

        const val beautyUserLiveCamera = "beauty_user_live_camera"

        const val networkUserLiveState = "network_user_live_state"

        /** 推流链接成功 */
        const val livePushStatusConnectSuccess = "live_push_status_connect_success"

        /** 心跳返回错误码：主播直播监测为非正常直播状态，code=1122*/
        const val liveCode1122 = 1122

        /**
         * 是否展示亲密度
         */
        const val showIntimacyStatus = "show_intimacy_status"
        /**
         * Differs from showIntimacyStatus only by the _status suffix, so a subscriber must pick
         * the exact key it needs.
         */
        const val showIntimacy = "show_intimacy"

        /**
         * Text-progress key. The related intimacy progress and animation keys below use a
         * pet_live_ prefix instead.
         */
        const val showBigRFeedTextProgress = "show_big_r_feed_text_progress"


        /**
         * Show and hide keys for the product talk form a pair. Both use the dotted pet.ec
         * namespace shared by the e-commerce and room-info events that follow.
         */
        const val productTalkShow = "pet.ec.product.talk.show"
        const val productTalkHide = "pet.ec.product.talk.hide"

        const val anchorInfoUpdate = "pet.ec.anchor.info.update"

        /**
         * 直播间在线人数
         *
         */
        const val liveOnlineInfoUpdate = "pet.ec.live.onlineinfo.update"

        /**
         * 直播结束
         */
        const val liveFinishNotify = "pet.ec.live.finish.notify"


        /** 直播间商品变化通知：然后请求最新直播间电商商品列表 */
        const val liveProductsChange = "pet.ec.live.products.change"

        /** 电商商品点击跳出H5橱窗卖场 */
        const val liveProductClick = "pet.ec.live.product.click"


        /**
         * 亲密度相关增加动画
         */
        const val bigRFeedProgressShow = "pet_live_big_r_feed_progress_show"


        /**
         * 亲密度动画展示
         */
        const val bigRFeedAnimationShow = "pet_live_big_r_feed_animation_show"

        /**
         * Upper-case PET_LIVE_ keys start here. Values are compared as whole strings, so letter
         * case is part of the key.
         */
        const val bottomCatClawDialog = "PET_LIVE_BOTTOM_CAT_CLAW_KUA_KUA_DIALOG"

        const val chatMarginFromClawMark = "PET_LIVE_CHAT_MARGIN_FROM_CLAW_MARK"

        /**
         * Listeners match this value exactly as spelled, so keep its spelling unchanged.
         */
        const val videoHighlight = "PET_LIVE_VIDEO_HIGHTLIGHT"


        /**
         * The uncommented keys from here to noticeClickToStockFood cover screen orientation, media
         * recording, live preloading, subscription refresh and the stock-food click.
         */
        const val changeScreenOrientation = "change_screen_orientation"
        const val translateMediaRecorder = "translate_media_recorder"
        /**
         * Manual variant of the recorder key; its value joins manual and recorder with no
         * underscore, unlike the key above.
         */
        const val translateMediaManualRecorder = "translate_media_manualrecorder"
        const val livePreLoadLive = "live_video_pre_load_live"
        const val refreshSubscribeViewData = "refresh_subscribe_view_data"
        const val noticeClickToStockFood = "notice_click_to_stock_food"

        /**
         * Named for clearing the landscape-screen runnable; no payload type is fixed here.
         */
        const val clearLandScreenRunnable = "clear_land_screen_runnable"

        //全屏状态下，点击停止录制的事件bus
        const val mediaRecordStopManual = "media.record.stop.manual"

        //开播后，预览页面点击直播间右上角出现的分享按钮
        const val showLiveRoomShare = "show.live.room.share"

        //第一次进猫屋会有赠送囤粮入口，监听订阅猫窝后，隐藏这个红色小气泡
        const val noticeHideStockFoodHint = "notice_hide_stock_food_hint"

        //隐藏订阅猫窝的提示
        const val noticeHideSubCatHouseHint = "notice_hide_sub_cat_house_hint"

        //摄像头翻转
        const val changeLiveCameraKey = "changeLiveCamera"

        //直播中摄像头翻转动画事件key
        const val hideLightAnim = "hide_light_anim"

        //livefeedView中直播间模块触发动画播出事件bus
        const val startWebViewAnim = "startWebViewAnim"

        //落地页gif屏渐隐退出
        const val showLandingFeedKey = "PET_SHOW_LANDING_FEED_KEY"

        //落地页gif屏第一次进入后刷新领取喂养状态
        const val showLandingFeedDayKey = "PET_SHOW_LANDING_FEED_DAY_KEY"

        //直播视频加载成功
        const val liveVideoLoadSuccess = "live_video_load_success"

        //直播间猫窝底部背景图的显示与隐藏
        const val liveCatHouseBackgroundShow = "live_cat_house_background_show"

        //薪酬看板
        const val showGiftRewardBoard = "show_gift_reward_board"

        //在主播离开隐身，或者有观众进入直播间的时候让吐槽条清除
        const val dismissLiveEmptyFeedTips = "dismiss_live_emtpty_feed_tips"

        //直播间吐槽条大猫展示发送61弹幕
        const val showLiveEmptyFeedTips = "show_live_emtpty_feed_tips"

        //atController动作改变直播间底部MarginBottom大小
        const val changeLiveHeight = "change_live_height"

        //小窗口猫猫半身全身切换
        const val changeAnchorLiveSmallFullWindow = "change_anchor_live_small_full_window"

        //开播后猫猫小窗口半身全身切换（半身猫来来吧，粉丝可以打赏）
        const val changeAnchorLiveSmallFullWindowCatCome = "change_anchor_live_small_full_window_cat_come"

        //大窗口猫猫半身全身切换
        const val changeAnchorLiveBigFullWindow = "change_anchor_live_big_full_window"

    }
}
