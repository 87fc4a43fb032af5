/*
 * Adapts the share alert's ActionListener to the view. Three callbacks pass view.mData to the
 * matching view method, and the friend, friend-circle and cancel callbacks do nothing.
 */
package com.hello.pet.livefeed.widget

import com.hello.pet.support.alert.wukong.PetLiveMomentShareAlert

// 动态详情分享弹窗回调。
// 该类充当当前视图与分享弹窗之间的桥接层，
// 把群聊分享、猫圈分享和下载转发给当前视图，其余选项不做处理。
class MomentShareAlertListener(
    private val view: PetFeedMomentDetailItemView
) : PetLiveMomentShareAlert.ActionListener {

    override fun onShareFriend() = Unit
    override fun onShareFriendCircle() = Unit
    /**
     * mData is read when the callback fires, not when the listener is built, so later changes to
     * the view's data are picked up.
     */
    override fun onShareGroupChat() = view.doShareGroupChat(view.mData)
    override fun onShareCatCircle() = view.doShareCatCircle(view.mData)
    override fun onDownload() = view.downloadToNative(view.mData)
    override fun onCancel() = Unit
}
