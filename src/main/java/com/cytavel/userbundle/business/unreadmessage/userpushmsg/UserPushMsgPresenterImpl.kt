/*
 * Shows a per-user list of activity messages: it displays a page cached in SharedPrefs right away,
 * then fetches the newest page through ActivityMsgService. A refresh puts the fresh messages ahead
 * of the cached ones, keeps at most 20, and writes them back to the cache. Load-more fetches older
 * items starting from the last id seen. The fetch, display and fallback steps share the cursors
 * nextId and lastId, lastReadTimestamp and the oldMsgTitleAdded flag, which together decide where
 * the single "older messages" marker goes. Every fetch ends by notifying MessageObserver.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.json.JsonParser
import com.cytavel.publicbundle.util.StringUtils
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageObserver
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.ActivityMsgRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgData
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.UserPushMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.ActivityMsgService
import kotlinx.coroutines.launch

class UserPushMsgPresenterImpl(context: Context, val view: UserPushMsgPresenter.View) :
    AbstractPresenter(context, view), UserPushMsgPresenter {

    companion object {
        /**
         * Read from the Bundle in restoreState: when it is true and the first fetch has finished,
         * the list is reloaded from the top.
         */
        const val hasNewMsgKey = "key_user_push_msg_has_new_msg"
    }

    /**
     * Messages whose timestamp is at or below this value count as read. Only fetches that are not
     * load-more set it.
     */
    private var lastReadTimestamp = 0L
    /**
     * Keeps the marker to a single item across pages; it is reset only by a successful refresh.
     */
    private var oldMsgTitleAdded = false
    private var cacheDataForGuest: ActivityMsgData? = null
    /**
     * Cursor for older pages (direction 1): the msgId of the last item shown.
     */
    private var lastId = ""
    /**
     * Cursor for refreshes (direction -1): the msgId of the first item of the latest shown page.
     */
    private var nextId = ""
    /**
     * Becomes false once the first getMsg coroutine finishes, whether it succeeded or failed.
     */
    private var isFirst = true

    /**
     * The cache key is "sp_push_cache" plus the current user id, so each user has a separate
     * cache. If the entry is missing or reads back as null, only the loading view is shown.
     */
    private fun loadCache() {
        userId = DbAccessorManager.getInstance().userAccessor.userId
        if (!SharedPrefs.getInstance(context).contains("sp_push_cache" + userId)) {
            view.setLoadingMessageViewVisiable(true)
            return
        }
        val data = SharedPrefs.getInstance(context).getObject("sp_push_cache" + userId, ActivityMsgData::class.java)
        cacheDataForGuest = data
        data?.run {
            handleData(cacheDataForGuest, false)
            MessageObserver.notifyChanged(true)
        }
        ?: view.setLoadingMessageViewVisiable(true)
    }

    private var userId: String = ""
    /**
     * Runs in the presenter's coroutine. A success is passed to handleData; a failure falls back
     * to refreshList.
     */
    private fun getMsg(isLoadMore: Boolean) {
        coroutine.launch {
            val api = ServiceLocator.createPlatformService(ActivityMsgService::class.java)
            val request = ActivityMsgRequest()
            if (isLoadMore) {
                request.msgId = lastId
                request.direction = 1
            } else {
                request.msgId = nextId
                request.direction = -1
            }

            // Suspends until the HTTP response arrives, so the code below runs after the request
            // completes.
            val response = api.getActivityMsgList(request).awaitHiResponse()

            if (response.isSuccess) {
                if (!isLoadMore) {
                    oldMsgTitleAdded = false
                    //  内存缓存一份
                    if (response.getData() != null
                        && response.getData().msg != null
                        && response.getData().msg!!.isNotEmpty()
                    ) {
                        userId = DbAccessorManager.getInstance().userAccessor.userId
                        val list = ArrayList<ActivityMsgInfo>()
                        list.addAll(response.getData().msg!!)
                        if (SharedPrefs.getInstance(context).contains("sp_push_cache" + userId)) {
                            cacheDataForGuest =
                                SharedPrefs.getInstance(context).getObject("sp_push_cache" + userId, ActivityMsgData::class.java)
                            if (cacheDataForGuest != null &&
                                (cacheDataForGuest!!.msg) != null &&
                                cacheDataForGuest!!.msg!!.isNotEmpty()
                            ) {
                                // Cached messages go after the fresh ones, so the newest stay
                                // first. For example, 15 fresh plus 20 cached give 35, and the cut
                                // below keeps the 15 fresh and the first 5 cached.
                                list.addAll(cacheDataForGuest!!.msg!!)
                            }
                        }
                        val realList = if (list.size > 20) {
                            // subList is a view backed by list, not a copy.
                            list.subList(0, 20)
                        } else {
                            list
                        }
                        response.getData().msg = realList
                        // 做缓存之用
                        cacheDataForGuest = response.data
                        SharedPrefs.getInstance(context)
                            .putString("sp_push_cache" + userId, JsonParser.toJson(response.getData()))
                    }
                }
                view.setLoadingMessageViewVisiable(false)
                handleData(response.data, isLoadMore)
            } else {
                view.setLoadingMessageViewVisiable(false)
                // On failure a refresh redisplays the cached list, while load-more only ends the
                // loading state.
                refreshList(isLoadMore)
                MessageObserver.notifyChanged(false)
            }
            isFirst = false
        }
    }

    /**
     * An empty or null msg list is routed to refreshList, just like a failed request.
     */
    private fun handleData(data: ActivityMsgData?, isLoadMore: Boolean) {
        if (!isLoadMore && data != null) {
            lastReadTimestamp = data.lastReadTimestamp
        }
        data?.msg?.apply {
            if (isNotEmpty()) {
                showMessages(this, isLoadMore)
            } else {
                // 空数据
                refreshList(isLoadMore)
            }
        } ?: refreshList(isLoadMore)
        MessageObserver.notifyChanged(false)
    }

    private fun showMessages(
        msgList: List<ActivityMsgInfo>,
        isLoadMore: Boolean
    ) {
        // The marker must be placed before the view receives the list, because it mutates the
        // items.
        markOldMsgTitle(msgList, isLoadMore)
        view.refreshView(msgList, isLoadMore)
        // lastId is filled from the first page that is displayed, then advanced only by load-more
        // pages. nextId follows every refresh.
        if (!isLoadMore) {
            nextId = StringUtils.checkString(msgList.first().msgId)
        }
        if (lastId.isEmpty()) {
            lastId = StringUtils.checkString(msgList.last().msgId)
        }
        if (isLoadMore) {
            lastId = StringUtils.checkString(msgList.last().msgId)
        }
    }

    /**
     * For a refresh, this reuses cacheDataForGuest. It clears any stale markers, shows the list
     * and rewrites the cache with the current lastReadTimestamp.
     */
    private fun refreshList(isLoadMore: Boolean) {
        if (!isLoadMore) {
            cacheDataForGuest?.msg?.apply {
                if (isNotEmpty()) {
                    for (infoResult in this) {
                        if (infoResult.hasOldMsgTitle) {
                            infoResult.hasOldMsgTitle = false
                        }
                    }
                    showMessages(this, isLoadMore)
                    val data = ActivityMsgData()
                    data.lastReadTimestamp = lastReadTimestamp
                    data.msg = this
                    SharedPrefs.getInstance(context).putString("sp_push_cache" + userId, JsonParser.toJson(data))
                } else {
                    view.refreshView(ArrayList(), isLoadMore)
                }
            } ?: view.refreshView(ArrayList(), isLoadMore)
        } else {
            view.onFinishLoad()
        }
    }

    /**
     * Marks the first item whose timestamp is at or below lastReadTimestamp. For example, with
     * lastReadTimestamp 100 and timestamps 300, 200, 100, 50, the third item gets the marker.
     */
    private fun markOldMsgTitle(msg: List<ActivityMsgInfo>, isLoadMore: Boolean) {
        if (msg.isNotEmpty()) {
            if (!oldMsgTitleAdded) {
                for (infoResult in msg) {
                    if (lastReadTimestamp >= infoResult.timestamp) {
                        infoResult.hasOldMsgTitle = true
                        oldMsgTitleAdded = true
                        break
                    }
                }
            }

            if (!isLoadMore) {
                // On a refresh the top item never carries the marker, so a list that is entirely
                // read shows no header above its first row.
                msg[0].hasOldMsgTitle = false
            }
        }
    }

    /**
     * Applies the same marker rule to UserPushMsgInfo, comparing against msgSendTime instead of
     * timestamp.
     */
    private fun markOldUserPushTitle(msg: List<UserPushMsgInfo>, isLoadMore: Boolean) {
        if (msg.isNotEmpty()) {
            if (!oldMsgTitleAdded) {
                for (infoResult in msg) {
                    if (lastReadTimestamp >= infoResult.msgSendTime) {
                        infoResult.hasOldMsgTitle = true
                        oldMsgTitleAdded = true
                        break
                    }
                }
            }

            if (!isLoadMore) {
                // 非点击加载更多
                msg[0].hasOldMsgTitle = false
            }
        }
    }

    override fun refresh() {
        getMsg(false)
    }

    override fun loadMore() {
        getMsg(true)
    }

    override fun restoreState(bundle: Bundle) {
        if (bundle.getBoolean(hasNewMsgKey) && !isFirst) {
            // Cleared before the reload; a successful refresh sets it again from the response.
            lastReadTimestamp = 0
            getMsg(false)
        }
    }

    override fun onItemClick(data: List<ActivityMsgInfo>?, position: Int) {
        if (data != null && data.isNotEmpty()) {
            val info = data[position]
            if (info != null) {
                // Navigation happens only when redirectUrl is non-empty, but the click is tracked
                // either way, with the msgId or a checked empty value.
                if (!TextUtils.isEmpty(info.redirectUrl)) {
                    RouterBuilder.from(context).url(info.redirectUrl!!).start()
                }
                val ubtEvent = ClickButtonEvent(
                    "platform",
                    "APP_消息中心页",
                    "platform_app_msgcenter_im"
                )
                ubtEvent.putBusinessInfo("msgid", StringUtils.checkString(info.msgId))
                ubtEvent.putBusinessInfo("msgtab", "活动")
                UbtTracker.getInstance().track(ubtEvent)
            }
        }
    }

    init {
        // The cache is shown first so the list appears while the network request is still pending.
        loadCache()
        getMsg(false)
    }
}
