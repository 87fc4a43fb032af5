/*
 * Declares the contract between a pet-circle feed screen and its presenter. It covers paging, user
 * and cursor lookups, and asynchronous feed actions that report back through callbacks carrying a
 * success flag and message. The nested View receives results: a reset for a fresh load, an append
 * for later pages, and a signal when paging ends.
 */
package com.cytavel.find.card.petcircle

import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord
import com.pet.circle.main.entity.PetFindCircleEntity
import com.pet.circle.main.entity.PreferInfo

interface PetCirclePresenter {
    fun onStart()

    fun onStop()

    /**
     * The implementation treats curPage 1 as a fresh load that replaces the view's data; any other
     * value appends.
     */
    fun loadPage(curPage:Int)
    fun onPageSelected(curPage: Int)

    fun getLayoutType(mLayoutType: Int):Int
    fun refresh(id:Int)
    fun getUserId():String
    fun getLastId():String
    fun toCommentEntities(feedComment: ArrayList<PetCircleQueryFeedCommentRecord>?):List<PetCircleFeedCommentEntity>?

    fun likeFeed(postsId:String?, postsUserId:String?, callBack:(isSuccess:Boolean,msg:String,data:PreferInfo?)->Unit)
    fun unlikeFeed(postsId:String?, postsUserId:String?, callBack:(isSuccess:Boolean,msg:String,data:PreferInfo?)->Unit)
    fun followUser(userId: String, followUserId: String, type: Int, callBack:(isSuccess:Boolean,msg:String,data:Any?)->Unit)
    fun deleteFeed(postsId:String,callBack:(isSuccess:Boolean,msg:String)->Unit)

    /**
     * Implemented by the screen; the presenter calls these with response data that may be null.
     */
    interface View{
        fun resetData(data:PetFindCircleEntity?)
        fun addData(data:PetFindCircleEntity?)
        fun noMoreData()
    }
}
