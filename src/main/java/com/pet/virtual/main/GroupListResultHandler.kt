/*
 * Handles a user's group list response. It reports a group-show event, then opens a list view when
 * there are several groups, or the group home page when there is exactly one. The raw map is
 * converted through Gson into a typed result so its list can be counted.
 */
package com.pet.virtual.main

import com.google.gson.Gson
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.router.HelloRouter
import com.cytavel.support.ui.view.ViewAnimUtil
import com.pet.virtual.main.model.entity.QueryGroupListByUserIdResult

/**
 * 用户群列表查询结果的响应处理：
 *  - 上报群展示埋点；
 *  - 列表多于 1 项时交给 [ShowGroupListAction]，否则除空列表外直接跳转群主页。
 */
private class GroupListResultHandler(
    private val fragment: PetUserCenterFragment,
) : (HashMap<String, Any>) -> Unit {
    override fun invoke(it: HashMap<String, Any>) {
        val paramsMap = HashMap<String, Any?>()
        // isSelf is 1 when users view their own page, while the tracked other field uses the
        // reverse, with 0 meaning self.
        paramsMap["isSelf"] = if (fragment.mainUserID == fragment.targetUserID) 1 else 0
        paramsMap["listInfo"] = it["list"]
        val params = Gson().fromJson<QueryGroupListByUserIdResult>(Gson().toJson(it), QueryGroupListByUserIdResult::class.java)
        PetUbt.trackClickHash(
            PetClickEvent("miaowa_app_mine_groupshow", "app_miaowa_mine_otherpage_show"),
            hashMapOf(
                "other" to if (fragment.mainUserID == fragment.targetUserID) "0" else "1",
                "type" to if (it.isNotEmpty() && params?.list?.size ?: 0 > 1
                ) "1"
                else "0"
            )
        )

        if (params?.list?.size ?: 0 > 1) {
            ViewAnimUtil.postDelayed { ShowGroupListAction(fragment, paramsMap).invoke() }
        } else {
            // An empty or missing list returns without navigating.
            if ((params?.list?.size ?: 0) == 0) {
                return
            }
            val mineFragment = fragment
            // With exactly one group, that group's groupId is passed, and an empty string is used
            // when the id is absent.
            HelloRouter.buildPathRequest(mineFragment.context, "/pet/groupHome")
                .putExtra("groupId", params?.list?.get(0)?.groupId ?: "")
                .putExtra("source", "mine")
                .start()
        }
    }
}
