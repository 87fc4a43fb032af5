/*
 * Defines the string identifiers for each kind of feed item, such as cat houses, user picture and
 * video posts, cat and commercial ads, live commerce, screenings, recommended creators and DSL
 * entries.
 */
package com.hello.pet.livefeed.base

/**
 * Feed type constants for livefeed module
 */
class FeedTypes {
    /**
     * These are const vals, so their values are inlined where used; changing one means rebuilding
     * every module that reads it, and the strings are case-sensitive.
     */
    companion object {
        /** 猫屋 */
        const val CAT_HOUSE: String = "catHouse"
        
        /** 发发图片 */
        const val USER_FEED_PICTURE: String = "userFeedPicture"
        
        /** 发发视频 */
        const val USER_FEED_VIDEO: String = "userFeedVideo"
        
        /** 宠事找 */
        const val CROW: String = "crow"
        
        /** 猫广告 */
        const val CAT_ADVERT: String = "catAdvert"
        
        /** 申请猫屋 */
        const val APPLY_CAT_HOUSE: String = "applyCatHouse"
        
        /** 推荐订阅猫屋 */
        const val SUB_RECOMMEND_CAT_HOUSE: String = "subRecommendCatHouse"
        
        /** 订阅猫屋的推荐 */
        const val RECOMMEND_OF_SUB_CAT_HOUSE: String = "recommendOfSubCatHouse"
        
        /** 商业广告 */
        const val COMMERCIAL_ADVERTISEMENT: String = "commercialAdvertisement"
        
        /** 电商广告 */
        const val E_COMMERCE_ADVERTISING: String = "eCommerceAdvertising"
        
        /** 电商直播 */
        const val E_COMMERCIAL_LIVE: String = "eCommercialLive"
        
        /** 宠电影 */
        const val SCREENING_ROOM: String = "screeningRoom"
        
        /** 推荐主播 */
        const val REC_CREATOR: String = "recCreator"
        
        /** DSL */
        const val DSL: String = "dsl"
    }
}
