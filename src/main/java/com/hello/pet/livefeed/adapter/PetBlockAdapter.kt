/*
 * Feeds a ViewPager2 with one fragment per block. Each block's fetchBlockType() selects the
 * IPetBlockService registered for that type, and the service builds the fragment from a parameter
 * map. Item ids are idBase plus position. Replacing or removing blocks raises idBase by 100000, so
 * containsItem rejects every old id and the base adapter drops the old fragments. registerServices
 * must run before any fragment is created.
 */
package com.hello.pet.livefeed.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder

import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.base.IBlockModel
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.service.IPetBlockService
import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * 信息流adapter
 * 输入基本的数据类型，根据block类型来判别类型创建具体fragment
 */
class PetBlockAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    var blockDataKey: String?,
    var inSingleActivity: Boolean?,
    var tabIndex: Int?,
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * Example: with idBase 0 and three blocks, the ids are 0 to 2. After a removal, idBase is
     * 100000 and the ids are 100000 and 100001, so ids 0 to 2 no longer count as contained.
     */
    var idBase = 0;
    private val serviceMap = mutableMapOf<Int, IPetBlockService>()
    private var blockList = mutableListOf<IBlockModel>()
    var adSource: String? = null
    var recommendTagId: String? = null

    /**
     * + [serviceMap] 用于保存各类型的service 用于注册相关fragment
     */

    /**
     * 绑定block fragment
     */
    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindFragmentHolder(holder, position, payloads)
    }

    /**
     * 注册各类型的service
     */
    fun registerServices(tempList: MutableList<IPetBlockService>) {
        this.serviceMap.clear()
        // If two services report the same type, the later one in the list replaces the earlier
        // one.
        tempList.forEach {
            serviceMap[it.registerBlockType()] = it
        }
    }

    /**
     * 删除子view
     * @param id 子view id
     */
    fun removeBlock(id: String, key: String): Int {
        var removeBlock: IBlockModel? = null
        // Every element is cast to BlockRoomData, so any other IBlockModel throws here. If several
        // blocks match, the last one wins.
        blockList.forEach { it ->
            val data = it as BlockRoomData
            EasyBikeLog.debug("推荐猫屋", "查询对应的data---" + data.localBlockId + "-" + data.templateKey + "-")
            if (data.templateKey == key && data.localBlockId == id) {
                removeBlock = it
            }
        }
        if (null != removeBlock) {
            idBase += 100000
            EasyBikeLog.debug("推荐猫屋", "删除前数量--" + blockList.size)
            val moveIndex = blockList.indexOf(removeBlock)
            blockList.remove(removeBlock)
            EasyBikeLog.debug("推荐猫屋", "删除对应的data---" + id + "--" + key)
            notifyItemRemoved(moveIndex)
            EasyBikeLog.debug("推荐猫屋", "删除后--数量--" + blockList.size + "---" + moveIndex)
            // Returns the index of the block that moved into the freed slot. Example: with five
            // blocks, removing index 4 leaves four, so the result is -1.
            if (blockList.size > moveIndex) {
                return moveIndex
            }
        }
        return -1
    }

    fun getBlockAt(integer: Int?): BlockRoomData? {
        try {
            if (null == integer || integer >= blockList.size || integer < 0) {
                return null
            }
            val moveData = blockList.get(integer)
            if (moveData is BlockRoomData) {
                return moveData
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 更新为最新的数据
     */
    fun replaceBlocks(blockDataList: MutableList<IBlockModel>) {
        idBase += 100000
        // The identity check keeps a caller who passes the adapter's own list from emptying it.
        // The adapter then keeps the caller's list itself.
        if (this.blockList !== blockDataList) {
            this.blockList.clear()
        }
        this.blockList = blockDataList
        notifyDataSetChanged()
    }

    /**
     * 追加数据
     */
    fun appendBlocks(blockDataList: MutableList<IBlockModel>) {
        val before = blockList.size
        // idBase is left unchanged, so existing fragments keep their ids.
        blockList.addAll(blockDataList)
        EasyBikeLog.debug("订阅", "block数量--" + blockList.size)
        notifyDataSetChanged()
    }

    /**
     * 获取count
     */
    override fun getItemCount(): Int {
        return blockList.size
    }

    /**
     * 创建fragment
     */
    override fun createFragment(position: Int): Fragment {
        return createBlockFragment(position)
    }

    /**
     * 创建block fragment详细信息
     */
    private fun createBlockFragment(position: Int): Fragment {
        val params = LinkedHashMap<String, Any?>().apply {
            put("data", blockList[position])
            put("position", position)
            put("tabIndex", tabIndex)//父列表呈现位置
            put("blockDataKey", blockDataKey)
            put("isInSingleActivity", inSingleActivity)//是否单页面
            put("key_ad_source", adSource)
            put("recommendTagId", recommendTagId)
        }
        EasyBikeLog.debug(
            "信息流",
            "获取到的类型----" + blockList[position].fetchBlockType() + "-----" + position + "--数据--" + JSON.toJSONString(
                blockList[position]
            )
        )
        // Throws a NullPointerException if no service is registered for the block's type,
        // including after clear().
        return serviceMap[blockList[position].fetchBlockType()]?.registerBlockFragment(params as Map<String, Any>)!!
    }

    /**
     * 获取id  防止数据更新时异常
     */
    override fun getItemId(position: Int): Long {
        return (idBase + position).toLong()
    }

    /**
     * 判断itemId是否属于当前数据
     */
    override fun containsItem(itemId: Long): Boolean {
        // The range is exactly the ids that getItemId can produce for the current list.
        return itemId >= idBase && itemId < idBase + getItemCount()
    }

    /**
     * 交给父类绑定
     */
    fun bindFragmentHolder(
        holder: FragmentViewHolder, position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * 清除数据
     */
    fun clear() {
        // Does not notify the pager. registerServices has to be called again before new fragments
        // are created.
        serviceMap.clear()
        blockList.clear()
    }
}
