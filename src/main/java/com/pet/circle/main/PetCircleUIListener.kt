package com.pet.circle.main

import com.pet.circle.main.entity.PetCircleFeedListRecord

/**
 * Actions that a pet circle feed item passes up to the screen hosting it.
 */
interface PetCircleUIListener {
    /**
     * 点赞
     *
     * @param postsId
     * @param postsUserId
     * @param position
     */
    fun starPosts(postsId: String, postsUserId: String, position: Int, callBack:() ->Unit)

    /**
     * 取消点赞
     *
     * @param postsId
     * @param postsUserId
     * @param position
     */
    fun unStarPosts(postsId: String, postsUserId: String, position: Int,callBack:() ->Unit)

    /**
     * 关注、取关对应作者
     *
     * @param userId
     * @param followUserId
     * @param type
     * @param position
     */
    fun follow(userId:String, followUserId:String,type:Int,position:Int,callBack:(Int,()->Unit)->Unit)

    /**
     * 点击评论区，跳转到呼出键盘界面
     */
    fun showCommentInput(
        position: Int,
        childPosition: Int?,
        postsId: String,
        postsUserId: String,
        commentType: Int,
        replyUserId: String? = null,
        replyCommentId: String? = null,
        originCommentId: String? = null,
        replyUserName: String? = null
    )

    /**
     * 删除评论区的某条评论
     */
    fun deleteComment(postsId: String, postsUserId: String, commentId: String, commentType: Int)

    /**
     * 展示点击查看更多view
     */
    fun showMoreCommentView(record: PetCircleFeedListRecord, position: Int, fromSource: String, commentFrom: String)

    /**
     * Unlike PetCircleUIHelper.preViewVideo, this takes the item position and has no from code.
     */
    fun preViewVideo(position:Int,videoUrl:String,postId:String,adSource: String,extraInfo:String)

    /**
     * 分享作品给好友
     * @param entity
     */
    fun share(entity: PetCircleFeedListRecord)

    /**
     * 删除帖子
     * @param postsId 帖子Id
     */
    fun deletePosts(postsId: String,position: Int)

    /**
     * 点击未读消息
     */
    fun onUnReadMsgClickListener(unReadMsgNum: Int)
}
