/*
 * Tracking for the post-composing screen: topic picking and search events, image upload summaries,
 * and video processing and conversion reports. The singleton keeps mutable state: callers add
 * image records one at a time with addImageInfoList. submitTrackUploadImage then sends them all as
 * one event and empties both collections, so one submit call is expected per post. imageInfoMap is
 * a separate keyed store that the submit step never clears. Topic and video helpers send at once
 * and keep nothing.
 */
package com.pet.circle.main.ubt

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.GsonUtils
import com.hello.pet.support.entity.HotTopicInfo
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.publicbundle.logger.EasyBikeLog
import java.util.HashMap
import java.util.LinkedHashMap

object PostCardUBT {

    val CLICK_FEED_PUBLISH = ClickButtonEvent("miaowa", "miaowa_app_friends", "miaowa_app_friends_edit_click_publish") // 发帖点击发布


    val CLICK_FEED_PUBLISH_SUBMIT = ClickButtonEvent("miaowa", "miaowa_app_home", "miaowa_app_home_click_feed_QandA_submit")//发帖点击提交

    /**
     * Holds the fields sent by submitTrackUploadImage. It is emptied after every submit.
     */
    val uploadImageMap = HashMap<String, String>()

    /**
     * Filled by addImageInfoList and emptied after each submit.
     */
    val imageInfoList = mutableListOf<ImageInfoEntity>()

    var mContentType: Int = 0

    var mVideoInfoEntity: VideoInfoEntity? = null

    //三方视频压缩
    const val PET_VIDEO_COMPRESS_TYPE_THIRD = "1"

    //自己视频压缩
    const val PET_VIDEO_COMPRESS_TYPE_PET = "2"

    //云转码压缩
    const val PET_VIDEO_COMPRESS_TYPE_ONLINE = "3"

    /**
     * LinkedHashMap keeps entries in insertion order. setImageInfoMap replaces any entry that has
     * the same key.
     */
    val imageInfoMap: MutableMap<String, ImageInfoEntity> = LinkedHashMap<String, ImageInfoEntity>()

    fun setImageInfoMap(key: String, entity: ImageInfoEntity) {
        imageInfoMap[key] = entity
    }

    /**
     * 根据key获取图片信息
     */
    fun getImageInfoEntity(key: String): ImageInfoEntity? {
        return imageInfoMap[key]
    }

    //添加上传图片埋点信息
    fun addImageInfoList(imageInfo: ImageInfoEntity?) {
        // A null record is ignored, so the list never holds nulls.
        imageInfo?.let {
            imageInfoList.add(imageInfo)
        }
    }

    fun submitTrackUploadImage() {
        try {
            // The whole list is written as one JSON string under the key "imageInfoLIst", spelled
            // exactly as shown.
            uploadImageMap["imageInfoLIst"] = GsonUtils.toJson(imageInfoList)
            PetUbt.trackClickHash(PetClickEvent("miaowa_postcard_submit", "miaowa_postcard"), uploadImageMap)
        } catch (e: Exception) {

        }
        // These clears run after the try block, so the state is reset even when serialization or
        // tracking throws. Such exceptions are swallowed without logging.
        uploadImageMap.clear()
        imageInfoList.clear()
    }

    //视频上传埋点
    fun submitTrackUploadVideo(map: HashMap<String, String>) {
        // Video processing results are reported as an APM error event, with the caller's map as
        // business info.
        UbtTracker.getInstance().track(ApmErrorEvent("apm_miaowa_video_process", "miaowa").addBusinessInfo(map))
    }

    //视频转码埋点
    fun submitTrackConvertVideo(map: HashMap<String, String>) {
        UbtTracker.getInstance().track(ApmErrorEvent("apm_miaowa_video_convert", "miaowa").addBusinessInfo(map))
        // The same map is also logged as JSON at debug level.
        EasyBikeLog.debug("转码埋点信息", JSON.toJSONString(map))
    }

    fun topicIconClickTrack() {
        // An empty map means the event carries only its identifiers.
        PetUbt.trackClickHash(PetClickEvent("miaowa_postcard_topicicon_click", "miaowa_postcard"), HashMap())
    }

    fun defaultTopicItemExpose(topicId: String, extraInfo: String) {
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_postcard", "miaowa_postcard_topicexpo"),
                hashMapOf("topicId" to topicId, "extra_info" to extraInfo))
    }

    fun defaultTopicClickItemTrack(topicId: String, extraInfo: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_postcard_topicclick", "miaowa_postcard"),
                hashMapOf("topicId" to topicId, "extra_info" to extraInfo))
    }

    fun searchTopicItemExpose(topicId: String) {
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_postcard", "miaowa_postcard_topicsearch_expo"),
                hashMapOf("topicId" to topicId))
    }

    fun createTopicClickTrack() {
        PetUbt.trackClickHash(PetClickEvent("miaowa_postcard_topicsearch_create", "miaowa_postcard"),
                HashMap())
    }

    fun searchTopicItemClickTrack(topicId: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_postcard_topicsearch_topicclick", "miaowa_postcard"),
                hashMapOf("topicId" to topicId))
    }

    fun searchTopicFinishClickTrack() {
        PetUbt.trackClickHash(PetClickEvent("miaowa_postcard_topicsearch_over", "miaowa_postcard"), HashMap())
    }

    fun topicKeySpaceClickTrack() {
        PetUbt.trackClickHash(PetClickEvent("miaowa_postcard_topicsearch_keyboardover", "miaowa_postcard"), HashMap())
    }

    fun queryTopicClickTrack(topicSearch: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_postcard_topicinput_input", "miaowa_postcard"),
                hashMapOf("topicSearch" to topicSearch))
    }

    fun searchTopicResultExpose(topicSearch: String, list: MutableList<HotTopicInfo>?) {
        val topics = mutableListOf<String>()
        // A null list leaves topics empty. A null topic name is added as "", so for two results
        // with names "cat" and null, topics becomes ["cat", ""].
        list?.forEach {
            topics.add(it.topic ?: "")
        }
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_postcard", "miaowa_postcard_topicoutput_result"),
                hashMapOf("topicSearch" to topicSearch).apply {
                    // When there are no topics, the marker "isnull" is sent in place of a JSON
                    // array. Otherwise the names are sent as a JSON array string, such as
                    // ["cat",""].
                    if (topics.isNullOrEmpty()) {
                        this["topiclist"] = "isnull"
                    } else {
                        this["topiclist"] = JSON.toJSONString(topics)
                    }
                })
    }
}
