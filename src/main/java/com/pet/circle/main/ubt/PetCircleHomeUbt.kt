/*
 * Analytics helpers for the friends feed page, grouped into page, expose and click objects. Each
 * helper builds an event from fixed identifiers plus a string map of business fields, then sends
 * it right away through either PetUbt or UbtTracker. No state is shared, so the calls can be made
 * in any order.
 */
package com.pet.circle.main.ubt

import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.pet.circle.main.entity.PetCircleFeedListRecord
import java.util.HashMap

object PetCircleHomeUbt {

    object Page {

        /**
         * Pairs with infoListPageOut; both send the same page identifier and put the type under
         * the same typeCode key.
         */
        fun infoListPageIn(type: String) {
            PetUbt.trackPageHash(PetPageEvent("miaowa_app_friends"), hashMapOf("typeCode" to type))
        }

        fun infoListPageOut(type: String) {
            PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_app_friends"), hashMapOf("typeCode" to type))
        }
    }

    object Expose {

        /**
         * The caller's map is merged into the event's business info before sending. This goes
         * straight through UbtTracker, not PetUbt.
         */
        fun starExpose(maps: HashMap<String, String>) {//点赞
            val msg = ExposeEvent("miaowa", "miaowa_app_friends", "miaowa_app_friends_click_thumbsup", "miaowa_app_friends_click_thumbsup", 1)
            msg.putAllBusinessInfo(maps)
            UbtTracker.getInstance().track(msg)
        }

        fun commentExpose() {//点评论
            UbtTracker.getInstance().track(ExposeEvent("miaowa", "miaowa_app_friends", "miaowa_app_friends_click_comment", "miaowa_app_friends_click_comment", 1))
        }

        fun publishExpose() {//点发表
            val msg = ExposeEvent("miaowa", "miaowa_app_friends", "miaowa_app_friends_click_publish", "miaowa_app_friends_click_publish", 1)
            // An empty map is attached, so the publish event carries no business fields.
            msg.putAllBusinessInfo(hashMapOf<String, String>())
            UbtTracker.getInstance().track(msg)
        }

        fun trackExposeChallenge(entity: PetCircleFeedListRecord) {//话题埋点
            // Nothing is sent when the record has no challenge topic. A null post id or topic id
            // is sent as an empty string, so every map value stays a non-null String.
            if (entity.challengeTopic != null) {
                PetUbt.trackExposeHash(PetExposeEvent("miaowa_app_friends", "miaowa_app_friends_content_challengetopic_expo"),
                        hashMapOf("businessId" to (entity.id ?: ""), "topicId" to (entity.challengeTopic?.id
                        ?: "")))
            }
        }
    }

    object Click {

        fun trackClickCommentPublish(
            typeStr: String, postsId: String,
            extraInfo: String, topicIdListJson: String?,
            circleType: Int, isHost: Boolean,
            viewType: String = ""
        ) {//评论点击埋点
            // circleType and isHost do not go into the map. Because viewType defaults to "", the
            // view_type key is always present.
            val maps = HashMap<String, String>()
            maps["comment_type"] = typeStr
            maps["businessId"] = postsId
            maps["extra_info"] = extraInfo
            // A null topic list is sent as "", so the topicId key is always present.
            maps["topicId"] = topicIdListJson ?: ""
            maps["view_type"] = viewType
            PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_content_comment_submit", "miaowa_app_friends"), maps)

        }

        /**
         * Unlike trackExposeChallenge, this has no challengeTopic check. A record without a topic
         * is still sent, with topicId "".
         */
        fun trackClickChallenge(record: PetCircleFeedListRecord) {
            PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_content_challengetopic_click", "miaowa_app_friends"),
                    hashMapOf("businessId" to (record.id ?: ""), "topicId" to (record.challengeTopic?.id
                    ?: "")))
        }
    }
}
