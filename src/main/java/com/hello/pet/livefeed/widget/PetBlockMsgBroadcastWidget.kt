/*
 * Shows a live-feed broadcast message as a coloured "nickname: " label followed by the message
 * text. It can add an action button and it wraps long text across two text views. updateView fills
 * the views and wires the button. It then posts a measurement, and if the message is wider than
 * the first text view, makeContentStr splits it at the widest prefix that fits, as found by
 * getMaxStrIndex. A button click may stop early with a toast; otherwise it tracks a click event,
 * may open a route and sends a blockModalTrigger request in the background.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.BlockModalTriggerRequest
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.support.ui.view.ViewAnimUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetBlockMsgBroadcastWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                           defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    var content0 = ""
    var content1 = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.pet_block_msg_broadcast_layout, this)
    }

    /**
     * A null data only logs and leaves the views unchanged. Each call replaces the button's click
     * listener, so the listener always acts on the latest data passed in.
     */
    fun updateView(data: BlockChatMessageItemData?) {
        EasyBikeLog.debug("猫猫侠问题", JSON.toJSONString(data).toString())
        data?.run {
            // With an action, the button group is shown only when buttonText is non-empty;
            // otherwise the user-info and action groups are hidden, just as in the no-action
            // branch.
            if (this.action != null) {
                findViewById<TextView>(R.id.iv_msg_broadcast_type_text).text = "${this.nickname}: "
                findViewById<TextView>(R.id.iv_msg_broadcast_type_text).setTextColor(context.resources.getColor(R.color.pet_live_FFE9BA))
                if (ThreadUtils.isNotEmpty(this.action?.buttonText)) {
                    findViewById<RelativeLayout>(R.id.iv_msg_broadcast_action_group).visible()
                    findViewById<Button>(R.id.iv_msg_broadcast_action_btn).text = this.action?.buttonText

                    findViewById<Button>(R.id.iv_msg_broadcast_action_btn)?.setOnClickListener {
                        // The action is read again at click time, and a null action makes the
                        // click do nothing.
                        val action = this.action ?: return@setOnClickListener
                        val modelName = this.action?.modelName
                        // For the two reward models, the stored "petCatCome" value (default "0")
                        // is compared with catHouseId plus "b". For example, catHouseId 42 gives
                        // "42b", and if that is what is stored, a toast is shown and tracking,
                        // routing and the request are all skipped.
                        if (modelName == "live_feed_brother_reward" || modelName == "live_feed_brother_reward_new") {
                            val key = "petCatCome"
                            val miaoId = "${this.catHouseId}b"
                            val value = SharedPrefs.getInstance(context).getString(key, "0")
                            if (value == miaoId ) {
                                Toast.makeText(context.applicationContext, "当前暂不支持赞赏，晚些再来～", Toast.LENGTH_LONG).show()
                                return@setOnClickListener
                            }
                        }
                        PetUbt.trackClickHash(PetClickEvent("miaowa_app_home_templatemessage_clickaction", "miaowa_homepage"),
                                hashMapOf("businessId" to action.businessId,
                                        "businessType" to this.businessType.toString(),
                                        "cat_house_id" to this.catHouseId))

                        // The request always carries openType 2 together with this message's cat
                        // house and model name.
                        val request = BlockModalTriggerRequest()
                        request.openType = 2
                        request.catHouseId = this.catHouseId
                        request.modelName = action.modelName
                        // An actionType of 2 opens actionUrl first; the trigger request is sent
                        // whatever the actionType.
                        if (this.action?.actionType == 2) {
                            RouterBuilder.create(context).url(this.action?.actionUrl).open()
                        }
                        // GlobalScope is not tied to this view, so the request keeps running after
                        // the view is detached. The toast is switched to the main thread because
                        // it is UI work.
                        GlobalScope.launch {
                            val response = PetLiveFeedServiceProvider.getService()
                                    .blockModalTrigger(request).awaitHiResponse()
                            if (response.code != 0) {
                                withContext(Dispatchers.Main) {
                                    Toast.makeText(context.applicationContext, response.msg, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                } else {
                    // An empty button text hides both groups but keeps the label set above.
                    ViewAnimUtil.gone(findViewById(R.id.iv_msg_userinfo_group))
                    ViewAnimUtil.gone(findViewById(R.id.iv_msg_broadcast_action_group))
                }
            } else {
                // Without an action, both groups are hidden and only the nickname label is shown.
                ViewAnimUtil.gone(findViewById(R.id.iv_msg_userinfo_group))
                ViewAnimUtil.gone(findViewById(R.id.iv_msg_broadcast_action_group))
                findViewById<TextView>(R.id.iv_msg_broadcast_type_text).text = "${this.nickname}: "
                findViewById<TextView>(R.id.iv_msg_broadcast_type_text).setTextColor(context.resources.getColor(R.color.pet_live_FFE9BA))
            }


            // The full message is set first so it shows even if the later split fails.
            findViewById<TextView>(R.id.iv_msg_broadcast_content0)?.text = this.message
            // Measurement is posted so that it runs after layout, when the text view has a real
            // width.
            post {
                // Any exception while measuring or splitting is swallowed, which leaves the full
                // message in the first view.
                try {
                    val width = findViewById<TextView>(R.id.iv_msg_broadcast_content0).width
                    val contentLength = findViewById<TextView>(R.id.iv_msg_broadcast_content0).paint.measureText(this.message)
                    // For example, a width of 300 px and a message that measures 450 px sends the
                    // text to makeContentStr to be split.
                    if (contentLength > width) {
                        findViewById<TextView>(R.id.iv_msg_broadcast_content1)?.visible()
                        makeContentStr(this.message)
                    } else {
                        findViewById<TextView>(R.id.iv_msg_broadcast_content1)?.let {
                            ViewAnimUtil.gone(it)
                        }
                    }
                } catch (ee: Exception) {
                    // 测量失败时忽略
                }
            }
        }
    }

    /**
     * 找到第一行能放下的最大字符数
     */
    private fun getMaxStrIndex(content: String): Int {
        val width = findViewById<TextView>(R.id.iv_msg_broadcast_content0).width

        // Each prefix is measured in turn, so a long message costs one measureText call per
        // character.
        for (i in 1..content.length) {
            val prefixStr = content.substring(0, i)

            val measureWidth = findViewById<TextView>(R.id.iv_msg_broadcast_content0).paint.measureText(prefixStr)

            Log.d("pet1", "mesure width = $measureWidth， $width")
            if (measureWidth > width) {
                // If the 13th character is the first to overflow, 12 is returned and the split
                // happens before that character.
                return i - 1
            }
        }

        // An empty content returns 0, and content that fits entirely returns its full length.
        return content.length
    }

    /**
     * 把内容拆分到两行显示
     */
    fun makeContentStr(content: String) {
        val maxContentLength = getMaxStrIndex(content)
        Log.d("pet1", "content0 width = ${findViewById<TextView>(R.id.iv_msg_broadcast_content0).width}, line1 = ${maxContentLength}")
        // When everything fits on the first line, the second view is hidden and receives an empty
        // string.
        if (maxContentLength >= content.length) {
            ViewAnimUtil.gone(findViewById(R.id.iv_msg_broadcast_content1))
        } else {
            findViewById<TextView>(R.id.iv_msg_broadcast_content1).visible()
        }
        findViewById<TextView>(R.id.iv_msg_broadcast_content0).text = content.substring(0, maxContentLength)
        // The second view gets the whole remainder with no further splitting.
        findViewById<TextView>(R.id.iv_msg_broadcast_content1).text = content.substring(maxContentLength, content.length)
    }
}
