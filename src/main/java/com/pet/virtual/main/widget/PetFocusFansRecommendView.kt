/*
 * Fills a vertical list with one inflated row per recommended user and lets the viewer follow each
 * one. updateRecommendList rebuilds the rows; each follow button asks the user-relation data
 * service, looked up by key on every tap, to follow the row's user. setFragment supplies the
 * fragment whose loading indicator wraps the request; without it the follow still happens but no
 * loading is shown.
 */
package com.pet.virtual.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.support.servicemanager.ServiceManager2
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.imageloader.load
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.service.model.PetFocusFansItem

/**
 * The row of users recommended to follow under the follow and fans lists: each with its avatar,
 * name, counts and a follow button.
 */
class PetFocusFansRecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var fragment: BaseFragment? = null

    init {
        orientation = VERTICAL
    }

    fun setFragment(fragment: BaseFragment?) {
        this.fragment = fragment
    }

    /** Shows the users; no follow button for the signed-in user (mainUserId). */
    fun updateRecommendList(list: List<PetFocusFansItem>, mainUserId: String?, isHost: Boolean) {
        // When the layout has no ll_recommend_list child, rows are added to this view itself.
        val container = findViewById<LinearLayout>(R.id.ll_recommend_list) ?: this
        // Each call replaces all rows, so a repeated update does not duplicate them.
        container.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (item in list) {
            val row = inflater.inflate(R.layout.pet_focus_recommend_user_item, container, false)
            row.findViewById<ImageView>(R.id.iv_recommend_avatar).load(item.avatar)
            row.findViewById<TextView>(R.id.tv_recommend_nickname).text = item.nickname
            row.findViewById<TextView>(R.id.tv_recommend_desc).text = item.composeContentStr()
            val button = row.findViewById<TextView>(R.id.tv_recommend_follow)
            // The first non-null of the three ids is used.
            val userId = item.userId ?: item.followUserId ?: item.fansUserId
            // A row without any id, or showing the signed-in user, gets no follow button.
            if (userId == null || userId == mainUserId) {
                button.visibility = GONE
            } else {
                button.setOnClickListener {
                    val service = ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
                    fragment?.showLoading()
                    service.focusUser(userId) { result ->
                        fragment?.hideLoading()
                        // On failure only the loading is hidden; the button keeps its text and
                        // stays enabled, so the user can tap again.
                        if (result.isSuccess) {
                            button.text = "已关注"
                            button.isEnabled = false
                        }
                    }
                }
            }
            container.addView(row)
        }
    }
}
