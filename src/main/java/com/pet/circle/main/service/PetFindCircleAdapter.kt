/*
 * Holds the feed records of the discover list and does an adapter's work for them: it maps each
 * record's content type to a view type, creates a holder for that type and binds a record to it.
 * Image width, circle type, target user and topic are stored by setters and copied onto each
 * holder just before it binds, so they must be set before rows are bound. Follow and like changes
 * are written into the stored records, and a callback tells the caller which rows to refresh.
 */
package com.pet.circle.main.service

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.adapter.PetCircleChatGroupHolder
import com.pet.circle.main.adapter.PetCircleHeadEmptyViewHolder
import com.pet.circle.main.adapter.PetCircleViewHolder
import com.pet.circle.main.adapter.PetFindCircleItemHelper
import com.pet.circle.main.entity.PetCircleFeedListRecord

/**
 * desc  :【发现】首页的 adapter
 */

class PetFindCircleAdapter(uiCommentListener: PetCircleUIListener) {
	private var uiCommentListener: PetCircleUIListener = uiCommentListener
	private val dataList: ArrayList<PetCircleFeedListRecord> = ArrayList<PetCircleFeedListRecord>()
	private var imageMaxWidth = 0
	/**
	 * Copied onto every chat-group and post holder at bind time; starts at 5.
	 */
	private var circleType: Int = 5
	private var targetUserid: String = ""         //查询目标用户id
	private var mBelongTopIdId: String? = null

	/**
	 * Views keyed by view type; a hit here wraps the stored view instead of inflating a layout.
	 */
	private val mFootViews = SparseArrayCompat<View>()
	
	fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetCircleViewHolder {
		val view = mFootViews[viewType]
		return view?.let { PetCircleViewHolder.createViewHolder(it) }
			?: PetFindCircleItemHelper.newViewHolder(viewType, LayoutInflater.from(parent.context)
														.inflate(PetFindCircleItemHelper.getItemLayoutId(viewType), parent, false))
	}
	
	fun getItemViewType(position: Int): Int {
		val itemData = getItemData(position)
		
		// 内容类型映射为列表 item 类型，无视频的视频内容按类型 1 展示
		val viewType = when {
			// Example: contentType 0 with no videos gives 1 and contentType 3 gives 2, while
			// contentType 0 with at least one video matches no branch and falls to 21, as does any
			// unknown type.
			itemData.contentType == 0 &&
					(itemData.videos == null || (itemData.videos != null && (itemData.videos?.size
							?: 0) == 0)) -> 1
			itemData.contentType == 1 -> 1
			itemData.contentType == 2 -> 0
			itemData.contentType == 3 -> 2
			itemData.contentType == 4 -> 10
			itemData.contentType == 5 -> 13
			else -> 21
		}
		
		return viewType
	}
	
	fun getItemData(position: Int): PetCircleFeedListRecord {
		// An empty list or a negative position yields a fresh blank record instead of throwing,
		// but a position past the end still throws; the header count is 0, so the position indexes
		// the list directly.
		return if (position >= 0 && dataList.size != 0) dataList[position - getHeadersCount()] else PetCircleFeedListRecord()
	}
	
	private fun getHeadersCount(): Int {
		return 0
	}
	
	private fun isFooterViewPos(position: Int): Boolean {
		// With 5 records, positions 5 and up are footers; with an empty list only position 0 is
		// not, so one row can still be bound.
		return position >= getHeadersCount() + if (dataList.isEmpty()) 1 else dataList.size
	}
	
	fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		
		if (isFooterViewPos(position)) {
			return
		}
		
		// The first matching branch wins, so head-empty and chat-group holders are tested before
		// the general post holder.
		when (holder) {
			is PetCircleHeadEmptyViewHolder -> {
			
			}
			is PetCircleChatGroupHolder -> {
				val itemData = getItemData(position)
				holder.circleType = circleType
				holder.bindChatGroup(position, itemData, uiCommentListener, ArrayList())
			}
			is PetCircleViewHolder -> {
				// Fields are set before bind so the holder sees them while binding; an exception
				// is logged and also skips the exposure event.
				try {
					holder.imgMaxWidth = imageMaxWidth
					holder.circleType = circleType
					holder.targetUserid = targetUserid
					holder.mBelongTopIdId = mBelongTopIdId ?: ""
					val itemData = getItemData(position)
					holder.bind(position, itemData, uiCommentListener, ArrayList())
					circleItemExposeEvent(itemData)
				} catch (e: Exception) {
					EasyBikeLog.debug("circle--> Exception = $e")
				}
			}
		}
		
	}
	
	/**
	 * @param maxWidth :图片的最大宽度
	 */
	fun setImageMaxWidth(maxWidth: Int) {
		this.imageMaxWidth = maxWidth
	}
	
	/**
	 * @param userId :目标用户ID
	 */
	fun setTargetUserId(userId: String) {
		this.targetUserid = userId
	}
	
	/**
	 * 设置话题Id
	 * @param topicId
	 */
	fun setBelongTopId(topicId: String) {
		this.mBelongTopIdId = topicId
	}
	
	/**
	 * @param data :刷新数据
	 */
	fun resetData(data: ArrayList<PetCircleFeedListRecord>) {
		this.dataList?.clear()
		this.dataList?.addAll(data)
	}
	
	/**
	 * @param data :添加数据
	 */
	fun addData(data: ArrayList<PetCircleFeedListRecord>) {
		dataList.addAll(data)
	}
	
	fun itemCount(): Int? {
		return dataList?.size
	}
	
	fun clear() {
		dataList.clear()
	}
	
	fun replace(data: ArrayList<PetCircleFeedListRecord>) {
		dataList.clear()
		dataList.addAll(data)
	}
	
	/**
	 * 更新或取消点赞状态
	 *
	 * @param position 更新的位置
	 * @param action
	 */
	fun notifyItemStarChanged(position: Int, action: (PetCircleFeedListRecord) -> Unit) {
		// Positions at or past the list size are ignored; the action changes the record in place,
		// and the caller refreshes the row.
		if (dataList.size > position)
			action.invoke(getItemData(position))
	}
	
	/**
	 * 当列表发生关注/取关 操作后，更新该用户所有 item 的关注状态
	 *
	 * @param userId 用户ID
	 * @param followFlag 关注状态
	 * @param action
	 */
	fun notifyFollowStatusChange(userId: String, followFlag: Boolean, action: (index: Int) -> Unit) {
		// Every record sent by this user is updated, so the action may run several times, once per
		// matching index.
		for ((index, detail) in dataList.withIndex()) {
			if (userId == detail.sendUserId) {
				detail.followFlag = followFlag
				action.invoke(index)
			}
		}
	}
	
	fun removePosition(position: Int) {
		// An out-of-range position is swallowed and the list is left unchanged.
		try {
			dataList.removeAt(position)
		} catch (e: Exception) {
		
		}
	}
	
	
	//曝光事件
	private fun circleItemExposeEvent(bean: PetCircleFeedListRecord?) {
		try {
			// Sent on each successful post bind, so a record is reported again whenever its row is
			// rebound; errors while building or tracking the event are dropped.
			var exposeEvent = ExposeEvent(
				"miaowa", "miaowa_app_discover",
				"miaowa_app_discover_post_show",
				"miaowa_app_discover_post_show", 1)
			// A null record or id is reported with an empty business id.
			exposeEvent.putBusinessInfo("businessId", bean?.id ?: "")
			UbtTracker.getInstance().track(exposeEvent)
			
		} catch (e: Exception) {
		
		}
	}
}
