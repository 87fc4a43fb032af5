/*
 * Feeds a RecyclerView of follow, fan and empty-state rows from a list of PetFocusFansItem that
 * the caller owns. Each item's itemType is its view type, so it chooses the layout in
 * onCreateViewHolder and the binding path in onBindViewHolder. The adapter's own type and isHost
 * only pick the empty-state wording.
 */
package com.pet.virtual.main.widget.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.pet.virtual.main.service.model.PetFocusFansItem
import com.pet.virtual.main.utils.ConfigData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * itemList is kept by reference, so appendData also grows the caller's list. isHost follows a
 * parameter with a default, so a call that leaves out type must pass isHost by name.
 */
class FollowListAdapter(private var fragment: BaseFragment, private val itemList: ArrayList<PetFocusFansItem>, private val type:Int = TYPE_FOLLOW
,private var isHost:Boolean) : RecyclerView.Adapter<FollowFansListItemViewHolder>() {

    companion object {
        const val TYPE_FOLLOW = 0
        const val TYPE_FANS = 1
        const val TYPE_RECOMMEND = 2
    }

    // 创建自定义配置对象
    var magicInfo: CubeConfig2 = CubeConfig2.CubeConfigBuilder()
        .withCallNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any?>) {
            }
        })
        .build()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowFansListItemViewHolder {
        // TYPE_FANS items get the recommend layout and TYPE_FOLLOW items the plain one. Any other
        // value, TYPE_RECOMMEND included, falls to the empty-state layout.
        return when (viewType) {
            TYPE_FANS -> FollowFansListItemViewHolder(TYPE_RECOMMEND,
                fragment,
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.pet_focus_recommend_item_view, parent, false),viewType,isHost)
            TYPE_FOLLOW -> FollowFansListItemViewHolder(type,fragment,
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.pet_focus_item_view, parent, false),viewType,isHost)
            else -> FollowFansListItemViewHolder(type,fragment,
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.pet_focus_item_wukong_view, parent, false),viewType,isHost)
        }
    }

    override fun onBindViewHolder(holder: FollowFansListItemViewHolder, position: Int) {
        val item = itemList[position]
        if (item.itemType == TYPE_FANS) {
            holder.updateRecommendListData(item.recommendList)
        } else if (item.itemType == TYPE_RECOMMEND) {
            // 主页空页
            val lastMeta = HashMap<String, Any>()
            // The fans wording is used only when the adapter lists fans, and only the host's own
            // page adds a subTitle.
            if(type == TYPE_FANS){
                lastMeta["type"] = "0"
                lastMeta["img"] ="https://resource.cdn.example/pet_mine_list_placeholder.png"

                if(isHost){
                    lastMeta["title"] = "还没有人关注你"
                    lastMeta["subTitle"] = "多认识点好友吧～"
                }else{
                    lastMeta["title"] = "还没有人关注TA"
                }
            }else{
                lastMeta["type"] = "0"
                lastMeta["img"] = "https://resource.cdn.example/pet_mine_list_placeholder.png"
                if(isHost){
                    lastMeta["title"] = "你还没关注任何人"
                    lastMeta["subTitle"] = "关注好友，方便随时查看对方的动态"
                }else{
                    lastMeta["title"] = "TA还没有关注任何人"
                }

            }

            // The load runs on the main dispatcher after binding returns, and a holder without a
            // layout skips it.
            GlobalScope.launch(Dispatchers.Main) {
                holder.layout?.loadWithStyleUrl(ConfigData.USER_INFO_FOCUS_EMPTY_WUKONG,  lastMeta, magicInfo) { }
            }
        } else {
            // Every itemType other than TYPE_FANS and TYPE_RECOMMEND binds the item directly.
            holder.bindData(item)
        }

    }

    override fun getItemCount(): Int = itemList.size

    /**
     * Returning itemType unchanged is what lets onCreateViewHolder match it against the companion
     * constants.
     */
    override fun getItemViewType(position: Int): Int {
        val item = itemList[position]
        return item.itemType
    }


    // 添加这个函数来更新数据
    fun appendData(data: List<PetFocusFansItem>) {
        // start is the old size, so 10 items plus 5 new ones notify positions 10 to 14, and empty
        // data notifies a zero-length range.
        val start = itemList.size
        itemList.addAll(data)
        // 通知适配器指定范围内的数据已经插入
        notifyItemRangeInserted(start, data.size)
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }
}
