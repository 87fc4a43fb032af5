/*
 * Shows the returned-coin modal over a live room and reports when it closes. onCreate reads the
 * chat message from its extra and fills the title and coin count from the message's
 * modalDetailData, falling back to string resources. The OK button calls finish, and the
 * overridden finish sends the vip value as a local broadcast before closing with a fade-out.
 */
package com.hello.pet.livefeed.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

/**
 * 投喂返还猫币：直播间收到返币消息（extra "DATA_FEED_RETURN_ICON"）时盖在房间上，展示返还的猫币
 * （modalDetailData 的 "title"、"coinNum"）；收下后广播 "FEED_BACK_COIN_RESULT"，带是否月卡会员
 * （"DATA_RESULT_IS_VIP"，取 modalDetailData 的 "isVip"，没有时为 -1）。
 */
class PetFeedBackCoinActivity : AppCompatActivity() {

    private var data: BlockChatMessageItemData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_feed_back_coin_activity_layout)
        // A missing or differently typed extra leaves data null, so the page shows the default
        // title and a coin count of "0".
        data = intent.getSerializableExtra("DATA_FEED_RETURN_ICON") as? BlockChatMessageItemData
        val detail = data?.modalDetailData
        findViewById<TextView>(R.id.tv_feed_back_coin_title).text =
            detail?.get("title")?.toString() ?: getString(R.string.lcore_feed_back_coin_title)
        findViewById<TextView>(R.id.tv_feed_back_coin_num).text =
            getString(R.string.lcore_feed_back_coin_num, detail?.get("coinNum")?.toString() ?: "0")
        findViewById<TextView>(R.id.tv_feed_back_coin_ok).setOnClickListener { finish() }
    }

    override fun finish() {
        // Only a numeric isVip counts, and toInt truncates it (1.0 gives 1); a string or absent
        // value sends -1.
        val isVip = (data?.modalDetailData?.get("isVip") as? Number)?.toInt() ?: -1
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("FEED_BACK_COIN_RESULT").putExtra("DATA_RESULT_IS_VIP", isVip))
        super.finish()
        overridePendingTransition(0, R.anim.feed_back_icon_alpha_activity_out)
    }
}
