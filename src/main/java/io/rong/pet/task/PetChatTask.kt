/*
 * Fronts the pet chat module's server calls: each public method launches a coroutine on a lazily
 * created AppScope, mostly on Dispatchers.IO, and hands its arguments and callbacks to a request
 * helper, passing along the task or the coroutine scope. Context and DBManager are set only by the
 * one-argument constructor; with the empty constructor, the shown methods send a null device id,
 * fall back to a null current user and skip local group cleanup. Results come back through the
 * callbacks, and runOnUIThread moves a callback onto the main thread through a separate
 * ComponentScope. Group member refreshes are batched: refreshGroupUserList collects ids per group
 * in a map, and a main-looper Runnable flushes them 300 ms after the last call.
 */
package io.rong.pet.task

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import io.rong.business.db.DBManager
import io.rong.imkit.IMManager
import io.rong.imkit.utils.RongUtils
import io.rong.imlib.model.Conversation
import io.rong.pet.net.entity.request.IMQuitGroupRequest
import io.rong.pet.net.entity.request.IMTokenRequest
import io.rong.pet.net.entity.response.GroupInfo
import io.rong.pet.net.entity.response.IMCanBindListResponse
import io.rong.pet.net.entity.response.IMCreateGroupResponse
import io.rong.pet.net.entity.response.IMDoBindHouseResponse
import io.rong.pet.net.entity.response.IMGroupListResponse
import io.rong.pet.net.entity.response.IMLiveRoomDetailResponse
import io.rong.pet.net.entity.response.IMLockDownResponse
import io.rong.pet.net.entity.response.IMTokenResponse
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.PetImUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext

class PetChatTask : CoroutineScope {

    /**
     * The AppScope is built only when coroutine is first read, by the first launch or by a
     * coroutineContext access.
     */
    private val coroutineDelegate = lazy { AppScope() }
    private val coroutine: AppScope by coroutineDelegate

    /** The request helpers launch on the task's scope; a failure there is logged. */
    override val coroutineContext: CoroutineContext get() = coroutine.coroutineContext
    /**
     * Logs only the exception's message at debug level; being internal, code in the same module
     * can add it to a launch.
     */
    internal val exceptionHandler = CoroutineExceptionHandler { _, e -> EasyBikeLog.debug(e.message) }

    var groupInfoLiveData = MutableLiveData<GroupInfo>()

    /**
     * A separate scope used only by runOnUIThread, so posting UI callbacks does not go through the
     * task's own scope.
     */
    private val petScope = ComponentScope()

    /**
     * Pending member refreshes, from group id to the user ids not yet requested. Every value is an
     * ArrayList created in refreshGroupUserList, which is why it can be cast to MutableList and
     * appended to.
     */
    private val mGroupHashMap = ConcurrentHashMap<String, List<String>>()
    /**
     * Main-looper handler that posts and cancels mRunnable.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    internal var context: Context? = null
    internal var dbManager: DBManager? = null

    /**
     * Leaves context and dbManager null.
     */
    constructor()

    constructor(context: Context) : this() {
        this.context = context
        this.dbManager = DBManager.getInstance(context)
    }

    /**
     *
     * 获取im token
     *
     * @param userId
     * @param callback 获取到IMToken 的回调
     */
    fun getIMToken(userId: String, callback: (imToken: String) -> Unit, errorback: (code: Int) -> Unit) {
        // Runs on the scope's default dispatcher, and both callbacks run on this coroutine's
        // thread rather than being posted to the UI thread.
        coroutine.launch {
            // Without a context the request carries a null device id.
            val deviceId = context?.let {
                ActivityUtils.getDeviceId(it)
            }

            val rongIMVersion = RongUtils.getRongIMVersion()
            val model = Build.MODEL
            HLog.debug("PetChatTask", "deviceId = $rongIMVersion")
            val call =
                PetChatApiService.instance().getIMToken(IMTokenRequest(userId, deviceId, rongIMVersion, model))

            val resp = call.awaitHiResponse()
            // If the scope was cancelled while the request was in flight, neither callback runs.
            if (isActive) {
                EasyBikeLog.debug("IM--> resp=$resp")
                val imToken = resp.data?.imToken
                // A missing data object and a missing token both end in errorback with the
                // response code.
                if (imToken == null) {
                    EasyBikeLog.verbose("IM--> getToken is null")
                    errorback(resp.code)
                } else {
                    callback(imToken)
                }
            }
        }
    }

    /**
     *
     * 判断是否可以创建群
     *
     */
    fun checkCanCreateGroup(userId: String?, callback: (resp: IMCreateGroupResponse?) -> Unit, errorBack: (msg: String?) -> Unit) {
        coroutine.launch(Dispatchers.IO) {
            checkCanCreateGroupRequest(userId, this@PetChatTask, callback, errorBack)
        }
    }

    /**
     *
     * 可绑定猫舍列表
     *
     */
    fun canBindHouseList(userId: String, groupId: String, callback: (resp: IMCanBindListResponse) -> Unit, errorBack: (msg: String?) -> Unit) {
        coroutine.launch(Dispatchers.IO) {
            canBindHouseListRequest(userId, groupId, this@PetChatTask, callback, errorBack)
        }
    }

    /**
     *
     * 确认绑定猫舍
     *
     */
    fun doBindHouse(
        userId: String,
        groupId: String,
        catHouseId: String,
        callback: (resp: IMDoBindHouseResponse) -> Unit,
        errorBack: (msg: String?) -> Unit
    ) {
        coroutine.launch(Dispatchers.IO) {
            doBindHouseRequest(userId, groupId, catHouseId, this@PetChatTask, callback, errorBack)
        }
    }

    internal fun runOnUIThread(callback: () -> Unit) {
        // Posts the callback to the main thread on petScope and returns at once; the caller cannot
        // wait for it.
        petScope.launch(Dispatchers.Main) {
            callback()
        }
    }

    //获取群信息 单个
    fun getGroupInfo(groupId: String, callback: (GroupInfo) -> Unit, errorback: (msg: String?) -> Unit) {
        EasyBikeLog.debug("群聊请求", "请求信息单个：${JSON.toJSONString(groupId)}")
        coroutine.launch(Dispatchers.IO) {
            fetchGroupInfo(this@PetChatTask, groupId, errorback, callback)
        }
    }

    //获取群信息 多个
    fun getGroupInfo(groupIdList: List<String>, callback: (response: IMGroupListResponse<Any>?) -> Unit, errorback: (msg: String?) -> Unit) {
        EasyBikeLog.debug("群聊请求", "请求信息多个：${JSON.toJSONString(groupIdList)}")
        coroutine.launch(Dispatchers.IO) {
            // Unlike the single-id overload, this passes the launched coroutine's scope rather
            // than the task.
            performGetGroupInfo(this, groupIdList, errorback, callback)
        }
    }

    /**
     *
     * 更新用户信息
     *
     */
    fun refreshUserInfo(groupId: String, userId: String) {
        EasyBikeLog.debug("-------groupId = $groupId userId = $userId")
        coroutine.launch(Dispatchers.IO) {
            performRefreshUserInfo(this, groupId, userId)
        }
    }

    /**
     *
     * 按会话类型刷新会话信息
     *
     */
    fun updateConversationList(groupId: String, type: Conversation.ConversationType) {
        // PRIVATE and SYSTEM both go to doSystemRequest, not doPrivateRequest; any other type does
        // nothing.
        when (type) {
            Conversation.ConversationType.GROUP -> doGroupRequest(groupId)
            Conversation.ConversationType.PRIVATE -> doSystemRequest(groupId)
            Conversation.ConversationType.SYSTEM -> doSystemRequest(groupId)
            else -> {
            }
        }
    }


    /***
     *
     * 刷新列表: 列表批量刷新信息
     */
    fun updateConversationList(groupId: MutableList<String>) {
        doGroupRequest(groupId)
    }

    /**
     *
     * 系统消息
     *
     */
    private fun doSystemRequest(userId: String) {
        coroutine.launch(Dispatchers.IO) {
            requestSystemUserInfo(this@PetChatTask, userId)
        }
    }

    /**
     *
     * 单聊消息
     */
    fun doPrivateRequest(userId: String) {
        coroutine.launch(Dispatchers.IO) {
            requestPrivateUserInfo(this@PetChatTask, userId)
        }
    }

    /**
     *
     * 一个群消息
     *
     */
    private fun doGroupRequest(groupId: String) {
        coroutine.launch(Dispatchers.IO) {
            requestGroupInfo(this@PetChatTask, groupId)
        }
    }

    /**
     *
     * 集合群消息
     *
     */
    private fun doGroupRequest(groupIdList: MutableList<String>) {
        coroutine.launch(Dispatchers.IO) {
            requestGroupInfoList(this@PetChatTask, groupIdList)
        }
    }

    /**
     * Returns the ActionValue value of the request's class when that annotation is present,
     * otherwise the url passed in; for an unannotated request, the given url comes back unchanged.
     */
    internal fun getUrlByAnnotation(request: Any, url: String): String {
        var url = url
        val ca = request.javaClass
        if (ca.isAnnotationPresent(ActionValue::class.java)) {
            val annotationValue: ActionValue = ca.getAnnotation(ActionValue::class.java)
            EasyBikeLog.debug("annotationValue", annotationValue.value)
            url = annotationValue.value
        }
        return url
    }

    /**
     * 合并短时间内的群成员刷新请求，延迟后按群批量请求
     */
    fun refreshGroupUserList(groupId: String, userId: String) {
        // Uses the Main dispatcher so the map changes run on the same looper as mRunnable.
        coroutine.launch(Dispatchers.Main) {
            // Cancelling the pending flush and posting again below restarts the 300 ms window, so
            // a flush happens only after 300 ms with no new call. Example: (g1,u1), (g1,u2),
            // (g1,u1) and (g2,"") made 100 ms apart give one flush, with g1 mapped to [u1, u2] and
            // g2 to an empty list.
            mHandler.removeCallbacks(mRunnable)
            if (mGroupHashMap.containsKey(groupId)) {
                val userIds = mGroupHashMap[groupId]
                if (userIds != null) {
                    if (!TextUtils.isEmpty(userId) && !userIds.contains(userId)) {
                        (userIds as MutableList).add(userId)
                    }
                }
            } else {
                // A new group is recorded even for an empty userId, so it is still flushed, with
                // an empty list.
                val userIds = ArrayList<String>()
                if (!TextUtils.isEmpty(userId)) {
                    userIds.add(userId)
                }
                mGroupHashMap[groupId] = userIds
            }
            EasyBikeLog.debug("refreshGroupUserList------> add groupId: $groupId, userId: $userId")
            // The flush and these updates both run on the main looper, so they never interleave.
            mHandler.postDelayed(mRunnable, 300L)
        }
    }

    /***
     *批量更新群成员信息
     *
     */
    fun requestGroupUserList(groupId: String, userIds: List<String>) {
        coroutine.launch(Dispatchers.IO) {
            requestGroupUserListRequest(userIds, groupId)
        }
    }

    /**
     *
     * 延迟请求
     */
    private val mRunnable = object : Runnable {
        override fun run() {
            // Each group gets its own IO request. The list handed over is not changed again,
            // because later calls find the map cleared and start new lists.
            for ((key, value) in mGroupHashMap) {
                EasyBikeLog.debug("refreshGroupUserList------> Key: $key, Value: $value")
                requestGroupUserList(key, value)
            }
            // Emptying the map ends this batch; the next refreshGroupUserList call starts a new
            // one.
            mGroupHashMap.clear()
            // Drops any further post of this runnable that is still queued.
            mHandler.removeCallbacks(this)
        }
    }

    /**
     * Launched on the scope's default dispatcher, not IO, as is requestPrivateDisturb.
     */
    fun requestGroupDistrub(groupId: String, userId: String, noDistrub: Boolean, callback: (boolean: Boolean) -> Unit) {
        coroutine.launch {
            requestGroupDistrubRequest(groupId, userId, noDistrub, callback)
        }
    }


    fun requestPrivateDisturb(relateUserId: String, userId: String, noDisturb: Boolean, callback: (boolean: Boolean) -> Unit) {
        coroutine.launch {
            requestPrivateDisturbRequest(relateUserId, userId, noDisturb, callback)
        }
    }


    fun quitGroup(groupId: String, userId: String, callback: (boolean: Boolean?) -> Unit) {
        coroutine.launch(Dispatchers.IO) {
            performQuitGroup(this, groupId, userId, callback)
        }
    }

    /**
     * The user (the signed-in one when userId is null) leaves the group; then its local data goes
     * and success runs, or failure gets the server's code and message. Both run on the UI thread.
     */
    fun exitGroup(groupId: String, success: () -> Unit, failure: (code: Int?, msg: String?) -> Unit, userId: String?) {
        coroutine.launch(Dispatchers.IO) {
            // An explicit userId wins; otherwise the stored current user is used, or null when
            // there is no context.
            val request = IMQuitGroupRequest(groupId, userId ?: context?.let { PetImUtil.userId(it) })
            val resp = PetChatApiService.instance().quitGroupRequest(request).awaitHiResponse()
            // A response without data counts as a failure.
            if (resp.data?.success == true) {
                // Local cleanup runs on the IO coroutine in this order: the group row, then its
                // members, then the group conversation and messages, all before success is posted.
                // Without a dbManager the two deletes are skipped.
                dbManager?.groupDao?.deleteGroup(groupId)
                dbManager?.groupMemberDao?.deleteGroupMember(groupId)
                IMManager.getInstance().clearConversationAndMessage(groupId, Conversation.ConversationType.GROUP)
                runOnUIThread { success() }
            } else {
                runOnUIThread { failure(resp.code, resp.msg) }
            }
        }
    }

    fun getHomePageInfo(
        activity: Activity,
        groupId: String?,
        userId: String?,
        needLocation: Boolean = true,
        callback: (hashMap: HashMap<String, Any?>) -> Unit,
        errorback: (msg: String?) -> Unit
    ) {
        // When location is needed and GPS is off, the method returns without calling either
        // callback.
        if (needLocation && !PetImUtil.checkGPSIsOpen(activity)) {
            return
        }
        coroutine.launch() {
            performGetHomePageInfo(this, groupId, userId, needLocation, errorback, callback)
        }
    }

    /**
     *
     * 直播间详情
     *
     */
    fun getLiveRoomDetailInfo(id: String, userId: String, callback: (resp: IMLiveRoomDetailResponse) -> Unit, errorBack: (code: String?) -> Unit) {
        coroutine.launch {
            performGetLiveRoomDetailInfo(this, id, userId, errorBack, callback)
        }
    }

    /**
     *
     * 判断是否IM禁言
     *
     */
    fun checkIMLockDown(
        type: Conversation.ConversationType,
        activity: Activity,
        userId: String?,
        targetId: String? = null,
        callback: (resp: IMLockDownResponse?) -> Unit,
        errorBack: (msg: String?) -> Unit
    ) {
        coroutine.launch {
            // Forwards to the helper of the same name with the arguments reordered and the task
            // passed in.
            checkIMLockDown(userId, type, targetId, this@PetChatTask, activity, callback, errorBack)
        }
    }

    fun requestSitterExit(targetUserId: String, callback: (String) -> Unit) {
        coroutine.launch(Dispatchers.IO) {
            requestSitterExitRequest(targetUserId, callback)
        }
    }

}
