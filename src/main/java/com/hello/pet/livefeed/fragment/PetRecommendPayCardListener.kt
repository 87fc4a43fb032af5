package com.hello.pet.livefeed.fragment

import com.hello.pet.support.card.PetPayCardDialog

/**
 * 宠物推荐页付费卡弹窗的监听，不处理结果
 */
class PetRecommendPayCardListener : PetPayCardDialog.OnDialogListener {

    // 购买结果回调
    override fun onResultCallback(code : Int?, message : String?) {
    }

}
