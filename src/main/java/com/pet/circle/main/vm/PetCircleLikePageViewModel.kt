/*
 * A view model for a pet circle like page that sends network requests: like and follow lists,
 * recommended follows, follow and unfollow, a post like, and paged comment queries. Each request
 * runs as a coroutine in one lazily created scope, and onCleared cancels that scope. Most methods
 * await the response, turn its success flag into a PetServiceResult and pass it to the caller's
 * callback on the main dispatcher through runOnUIThread. Paged comment loading stores the current
 * and maximum page in shared fields and publishes whether more pages can load.
 */
package com.pet.circle.main.vm

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.CommentLikeDetail
import com.pet.circle.main.entity.PetCircleFeedPreferRequest
import com.pet.circle.main.entity.PetCircleLikePageResponse
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageResp
import com.pet.circle.main.entity.PreferInfo
import com.pet.circle.main.request.LikeFollowRequest
import com.pet.circle.main.request.LikeRecommendListRequest
import com.pet.circle.main.request.PetCircleLikePageRequest
import com.pet.circle.main.utils.PetCircleUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PetCircleLikePageViewModel: ViewModel() {
    companion object{
        const val ACTION_REFRESH=0//刷新
        const val ACTION_LOAD_MORE_SUCCESS=1//加载更多（加载成功）
    }
    /**
     * Set only from a successful comment page response, together with maxPage; both stay at their
     * last value when a request fails.
     */
    internal var curPage = 0
    internal var maxPage = 0
    val TAG="PetCircleCommentPageViewModel"
    //协程
    private val coroutine: AppScope by lazy { AppScope() }
    val listDataLiveData= MutableLiveData<Pair<Int, PetCircleQueryFeedCommentPageResp>>()
    val enableLoadMoreLiveData= MutableLiveData<Boolean>(true)
    /**
     * Queries one page of comments. On success it updates the page fields before calling action
     * with the data. On failure it calls action with null and leaves paging state and
     * enableLoadMoreLiveData unchanged. action runs inside the coroutine and is not switched to
     * the main dispatcher.
     */
    private fun loadListData(
        userId: String?,
        postsId: String?,
        page: Int,
        pageSize: Int,
        action: (PetCircleQueryFeedCommentPageResp?) -> Unit
    ) {
        coroutine.launch {
            val requestCall =PetCircleApiService.instance().queryFeedCommentPage(
                PetCircleQueryFeedCommentPageRequest(userId, postsId, page, pageSize)
            )
            val response=requestCall.awaitHiResponse()
            // 页码数据
            if (response.isSuccess()) {
                // A missing page block yields 0 for both fields, so load more is turned off.
                maxPage = response.data?.page?.pages ?: 0
                curPage = response.data?.page?.curPage ?: 0
                // postValue is used because this can run off the main thread. For example, curPage
                // 2 and maxPage 5 post true, while curPage 5 and maxPage 5 post false.
                enableLoadMoreLiveData.postValue(curPage<maxPage)
                action(response.data)
            } else {
                action(null)
            }
        }
    }
    /**
     * 获取喜欢 关注列表
     */
    fun requestUserLikeList(
        context: Context?, pageSize: Int, userFeedId: String?, lastPreferId: String, feedUserId: String?,
        callback: ((PetServiceResult?, PetCircleLikePageResponse?) -> Unit)
    ) {
        coroutine.launch {

            // With a null context the request carries a null user id and is still sent.
            val userIdStr = context?.let { PetCircleUtils.userId(it) }
            val request = PetCircleLikePageRequest(pageSize, userFeedId, lastPreferId, userIdStr, feedUserId)
            val call = PetCircleApiService.instance().queryPetCircleLikePage(request)
            val result = call.awaitHiResponse()
            EasyBikeLog.warn("-----------> petCircleLikePage result :$result ")
            runOnUIThread {
                // The raw data is passed even on failure, so callers should check the result code
                // before using it.
                callback(if (result.isSuccess) PetServiceResult.SUCCESS else PetServiceResult.FAILED, result.data)
            }
        }
    }

    /**
     * Launches in the same scope, so cancelling it in onCleared also drops callbacks that are not
     * yet dispatched.
     */
    internal fun runOnUIThread(callback: () -> Unit) {
        coroutine.launch(Dispatchers.Main) {
            callback()
        }
    }

    /**
     * 获取推荐关注列表
     */
    fun requestRecommendFollowList(
        userID: String?, curPage: Int, pageSize: Int,
        callback: ((PetServiceResult?, CommentLikeDetail?) -> Unit)
    ) {
        coroutine.launch {

            val request = LikeRecommendListRequest(curPage, pageSize, userID)
            val call = PetCircleApiService.instance().queryRecommendList(request)
            val result = call.awaitHiResponse()

            runOnUIThread {
                callback(if (result.isSuccess) PetServiceResult.SUCCESS else PetServiceResult.FAILED, result.data)
            }
        }
    }


    /**
     * 取消 关注按钮
     * ===================================================
     */
    fun cancelFocusUser(context: Context?, userID: String?, callback: ((PetServiceResult?) -> Unit)) {
        // The request is built before launching, so the context is read on the caller's thread.
        // Null ids fall back to empty strings.
        val request = LikeFollowRequest()
        request.userId = context?.let { PetCircleUtils.userId(it) } ?: ""
        request.followeeUserId = userID ?: ""
        request.type = 2 //1.关注，2.取消关注
        coroutine.launch {
            val call = PetCircleApiService.instance().followUser(request)
            val result = call.awaitHiResponse()
            runOnUIThread {
                callback(if (result.isSuccess) PetServiceResult.SUCCESS else PetServiceResult.FAILED)
            }
        }
    }

    /**
     * 关注按钮 发现
     * ===================================================
     */
    fun focusUser(context: Context?, userID: String?, callback: ((PetServiceResult?) -> Unit)) {
        val request = LikeFollowRequest()
        request.userId = context?.let { PetCircleUtils.userId(it) } ?: ""
        request.followeeUserId = userID ?: ""
        // Type 1 means follow, matching the unfollow call's type 2 on the same followUser
        // endpoint.
        request.type = 1
        coroutine.launch {

            val call = PetCircleApiService.instance().followUser(request)
            val result = call.awaitHiResponse()
            runOnUIThread {
                callback(if (result.isSuccess) PetServiceResult.SUCCESS else PetServiceResult.FAILED)
            }
        }
    }


    /**
     * ugc create feed prefer
     * 点赞按钮
     */
    fun ugcCreateFeedPrefer(postsId: String?,postsUserId:String?,callBack:(isSuccess: Boolean, msg: String?, data: PreferInfo?)->Unit) {
            coroutine.launch {
                val call = PetCircleApiService.instance().ugcCreateFeedPrefer(
                   PetCircleFeedPreferRequest(postsId,postsUserId)
                )
                val result = call.awaitHiResponse()
              // If the scope is cancelled while the request is awaited, the callback is skipped.
              // When it does run, it runs on the coroutine's own thread rather than through
              // runOnUIThread.
              if (isActive){//判断当前页面和界面还活着，
                  callBack(result.isSuccess(),result.msg,result.data)
              }

            }
    }
    private var mainUserID:String =""

    override fun onCleared() {
        // Cancels every pending request and queued main-thread callback started by this view
        // model.
        coroutine.cancel()
        super.onCleared()
    }
}
