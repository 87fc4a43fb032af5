/*
 * Implements the presenter by launching coroutines in its own AppScope that call
 * PetCircleApiService and await each response. Paging is cursor-based: loadPage sends the stored
 * lastId with the page number and saves the cursor the response returns. The cursor is cleared
 * when the server reports no next page or the request fails, so the next load starts over. Page 1
 * replaces the view's data and fires an exposure tracking event, while later pages append. Feed
 * actions hand the response to the caller's callback only while the coroutine is still active.
 */
package com.cytavel.find.card.petcircle

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefs
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetChannelFindCircleRequest
import com.pet.circle.main.entity.PetCircleCancelFeedPreferRequest
import com.pet.circle.main.entity.PetCircleDeleteFeedRequest
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleFeedPreferRequest
import com.pet.circle.main.entity.PetCircleFollowRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord
import com.pet.circle.main.entity.PreferInfo
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PetCirclePresenterImpl(var context: Context, var mView: PetCirclePresenter.View) : PetCirclePresenter {
    private val scope: AppScope = AppScope()

    private var page = 1
    /**
     * Cursor from the last successful page; empty means start from the beginning, and loadPage,
     * refresh and getLastId all read or write it.
     */
    private var lastId:String? = ""
    var pageCount = 1

    /**
     * Clears the cursor before asking for page 1 so the request carries no cursor.
     */
    override fun refresh(id:Int){
        lastId = ""
        loadPage(1)
    }

    /**
     * The cursor is read when the request is built and overwritten from the response only after
     * the view has been updated.
     */
    override fun loadPage(curPage: Int) {
        scope.launch {
            val response = PetCircleApiService.instance().getCircleList(
                PetChannelFindCircleRequest(
                    userId = getUserId(),
                    curPage = curPage.toString(),
                    pageSize = PAGE_SIZE.toString(),
                    lastId = getLastId()
                )
            ).awaitHiResponse()
            // Example: page 1 succeeds with hasNext 1, so the view gets resetData, one exposure
            // event is sent and lastId takes the returned cursor; with hasNext 0 the view also
            // gets noMoreData and the cursor is cleared.
            if(response.isSuccess){
                pageCount++
                if(curPage==1){
                    mView.resetData(response.data)
                    sendExposeEvent()
                }else {
                    mView.addData(response.data)
                }
                // If data or page is null, lastId becomes null and getLastId then sends an empty
                // string.
                lastId = response.data?.page?.lastId
                if(response.data?.page?.hasNext == 0){
                    mView.noMoreData()
                    lastId = ""
                }
            }else{
                // A failed request is handled like the end of the list: paging stops and the
                // cursor is reset.
                mView.noMoreData()
                lastId = ""
            }
        }
    }

    /**
     * Reads the stored id from shared preferences and falls back to an empty string if the prefs
     * object or key is missing.
     */
    override fun getUserId(): String =SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")?.getString(
        "key_miaowa_id")?:""


    override fun getLastId(): String {
        return lastId?:""
    }

    // Keeps at most the first two comments
    override fun toCommentEntities(feedComment: ArrayList<PetCircleQueryFeedCommentRecord>?): List<PetCircleFeedCommentEntity>? {
        if(context==null)return null
        val userId = getUserId()
        val list = mutableListOf<PetCircleFeedCommentEntity>()
         feedComment?.let {
             // Copies only userName and content, and returns from the whole method once two
             // entries exist; five records give entities for records 0 and 1 only.
             it.forEachIndexed { index, petCircleQueryFeedCommentRecord ->
                 if(list.size<2){
                     val now = PetCircleFeedCommentEntity().apply {
                         userName = petCircleQueryFeedCommentRecord.userName
                         content = petCircleQueryFeedCommentRecord.content
                     }
                     list.add(now)
                 }else{
                     return list
                 }
             }
             return list
         }?:let {
             return list
         }
    }

    override fun likeFeed(postsId: String?, postsUserId: String?, callBack: (isSuccess: Boolean, msg: String, data: PreferInfo?) -> Unit) {
        scope.launch {
            val response = PetCircleApiService.instance().ugcCancelFeedPrefer(
                PetCircleCancelFeedPreferRequest(
                    postsId = postsId,
                    postsUserId = postsUserId
                )
            ).awaitHiResponse()
            // Skips the callback if the scope was cancelled while the request was in flight.
            if(isActive){
                callBack(response.isSuccess,response.msg,response.data)
            }
        }
    }

    override fun unlikeFeed(
        postsId: String?,
        postsUserId: String?,
        callBack: (isSuccess: Boolean, msg: String, data: PreferInfo?) -> Unit
    ) {
        scope.launch {
            val response = PetCircleApiService.instance().ugcCreateFeedPrefer(
                PetCircleFeedPreferRequest(
                    postsId = postsId,
                    postsUserId = postsUserId
                )
            ).awaitHiResponse()
            if(isActive){
                callBack(response.isSuccess,response.msg,response.data)
            }
        }

    }

    override fun followUser(userId: String, followUserId: String, type: Int, callBack: (isSuccess: Boolean, msg: String, data:Any?) -> Unit) {
       scope.launch {
           // The type argument is sent as its decimal string.
           val response = PetCircleApiService.instance().follow(
               PetCircleFollowRequest(
                   userId =userId,
                   followUserId = followUserId,
                   type = type.toString()
               )
           ).awaitHiResponse()
           if(isActive){
               callBack(response.isSuccess,response.msg,response.data)
           }
       }
    }

    override fun deleteFeed(postsId: String, callBack: (isSuccess: Boolean, msg: String) -> Unit) {
        scope.launch {
            val response = PetCircleApiService.instance().deleteFeed(PetCircleDeleteFeedRequest(
                postsId = postsId
            )).awaitHiResponse()
            if(isActive){
                callBack(response.isSuccess,response.msg)
            }
        }
    }

    /**
     * Called only after a successful first-page load, so each reset produces one event.
     */
    private fun sendExposeEvent() {
        val exposeEvent = ExposeEvent(
            "miaowa",
            "miaowa_app_discover",
            "miaowa_app_discover_card_show",
            "miaowa_app_discover_card_show",
            1
        )
        UbtTracker.getInstance().track(exposeEvent)
    }

    companion object{
        /**
         * Requested page size, sent as a string with every page request.
         */
        const val PAGE_SIZE = 10
    }

    override fun onStart() {}

    override fun onStop() {}

    /**
     * Layout type 1 maps to 14; any other value, including 0 or a negative, maps to 13.
     */
    override fun getLayoutType(mLayoutType: Int):Int {
        return when(mLayoutType){
            1->14
            else->13
        }
    }
    override fun onPageSelected(curPage: Int) {
    }
}
