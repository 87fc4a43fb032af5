/*
 * Loads the recommended-user list into a MagicBoxLayout nested in the no-follow layout. Each
 * Record becomes a map of string fields, and the list is bundled with the current user id. The
 * layout then loads them with the style URL preloaded under "pet_mine_recommand_list" and logs the
 * result.
 */
package com.pet.circle.main

import android.view.View
import com.hello.pet.R
import com.hello.pet.support.alert.AlertPreloader
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.pet.circle.main.entity.Record
import com.pet.circle.main.utils.PetCircleUtils

/**
 * 加载 mc 推荐列表
 */
class RecommendListLoadAction(
    private val records: List<Record>,
    private val fragment: PetCircleFragment
) {
    
    suspend fun execute() {
        val list = ArrayList<Map<String, String>>()
        // String templates turn a null field into the text "null", so every map holds eight
        // non-null strings.
        records.forEach {
            list.add(
                mapOf(
                    "userId" to "${it.userId}",
                    "avatar" to "${it.avatar}",
                    "nickname" to "${it.nickname}",
                    "status" to "${it.status}",
                    "dynamicInfo" to "${it.dynamicInfo}",
                    "fans" to "${it.fans}",
                    "likes" to "${it.likes}",
                    "feedNum" to "${it.feedNum}",
                )
            )
        }
        val params = HashMap<String, Any>()
        // userID is added only while the fragment is attached to a context; otherwise params
        // carries the records alone.
        fragment.context?.let {
            params["userID"] = "${PetCircleUtils.userId(it)}"
        }
        params["records"] = list
        val styleUrl = AlertPreloader.getInstance().getUrl("pet_mine_recommand_list")
        
        // resultCode is null when the root view, the include or the magic layout is missing. The
        // lambda only logs the URL it receives.
        val resultCode = fragment.mRootView?.findViewById<View>(R.id.include_no_follow_layout)
            ?.findViewById<MagicBoxLayout>(R.id.magic_layout)
            ?.loadWithStyleUrl(styleUrl, params) { url ->
                EasyBikeLog.debug("circle--> url=$url")
            }
        EasyBikeLog.debug("circle--> resultCode=$resultCode")
    }
}
