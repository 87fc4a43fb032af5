package com.hello.pet.livefeed.activity

import android.content.Context
import android.view.View
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import org.libpag.PAGFile
import org.libpag.PAGImageView

/**
 * 新春活动的全屏效果：播放消息（modalName "live_room_spring_festival_effect"）所带的 PAG 动画
 * （modalDetailData 的 "pagUrl"），播完收起。
 */
class SpringFestivalEffectHelper {

    fun show(context: Context, view: PAGImageView?, data: BlockChatMessageItemData?) {
        view ?: return
        val url = data?.modalDetailData?.get("pagUrl") as? String
        if (url.isNullOrEmpty()) return
        view.setRepeatCount(1)
        view.setPathAsync(url) { file: PAGFile? ->
            view.post {
                if (file == null) {
                    view.visibility = View.GONE
                    return@post
                }
                view.visibility = View.VISIBLE
                view.setComposition(file)
                view.play()
            }
        }
    }
}
