/*
 * Fills one feed item that shows either an ad or a challenge-topic entry, and refreshView picks
 * which one from the record's ad relation id. Both paths share one inflated layout and toggle the
 * ad view and the topic layout so that only one of them shows. Either path may hide the whole
 * item. Clicks on both report through trackClickActivity with a type code, and release frees the
 * ad view.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.utils.PetFeedTrackingHelper
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.ubt.PetCommonUbt
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * Description: 喵星人列表中活动View item
 */
class PetBlockActivityView : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.pet_block_activity_layout, this)

    }

    fun refreshView(record: PetUserFeedDetail) {

        // A null or empty id takes the topic path, which hides the whole item when the record has
        // no topic.
        if (!TextUtils.isEmpty(record.adRelationId)) {
            setAdView(record)
        } else {
            setTopicBattleView(record)
        }
    }

    /**
     * The item's own visibility is not changed here; the load or failure callback later shows or
     * hides both the item and the ad view.
     */
    private fun setAdView(record: PetUserFeedDetail) {
        findViewById<View?>(R.id.include_battle_layout)?.visibility = View.GONE
        //设置信息流广告位id
        findViewById<HBContainerAdView?>(R.id.ad_view)?.setAdUnitId(record.adRelationId)
        //关闭自带的背景
        findViewById<HBContainerAdView?>(R.id.ad_view)?.setEnableAdsDefaultBg(false)
        //设置监听
        findViewById<HBContainerAdView>(R.id.ad_view)?.setOnAdEventListener(object :
            HBContainerAdView.OnHBContainerAdViewEventListener {
            override fun onAdLoaded() {
                EasyBikeLog.debug("containerView---成功展示")
                this@PetBlockActivityView.visibility = View.VISIBLE
                findViewById<HBContainerAdView?>(R.id.ad_view)?.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                EasyBikeLog.debug("containerView---接口请求失败----errorCode:" + errorCode + "---message:" + message)
                this@PetBlockActivityView.visibility = View.GONE
                findViewById<HBContainerAdView?>(R.id.ad_view)?.visibility = View.GONE
            }

            // Ad clicks are tracked with activity type 1, and only the position is logged.
            override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                EasyBikeLog.debug("containerView---广告被点击$position")
                trackClickActivity(record, "1")
            }
        })
            //记得加载
            ?.loadAdAndCache()
    }

    private fun setTopicBattleView(record: PetUserFeedDetail) {
        if (null == record.challengeTopic) {
            findViewById<View?>(R.id.include_battle_layout)?.visibility = View.GONE
            this@PetBlockActivityView.visibility = View.GONE
            return
        }
        // The ad view is hidden so that only the topic layout shows, whatever state an earlier
        // refreshView left behind.
        findViewById<HBContainerAdView?>(R.id.ad_view)?.visibility = GONE
        findViewById<View?>(R.id.include_battle_layout)?.visibility = View.VISIBLE
        this@PetBlockActivityView.visibility = View.VISIBLE
        context?.let {
            Glide.with(it)
                .load(record.challengeTopic?.avatar ?: "")
                .into(findViewById<ImageView?>(R.id.iv_topic_avatar))
            val topicStr = record.challengeTopic?.topic ?: ""
            // Topics longer than 15 characters are cut: a 20-character topic shows its first 15
            // characters plus "...", 18 characters in total.
            val showStr = if (topicStr.length > 15) {
                topicStr.substring(0, 15) + "..."
            } else {
                topicStr
            }
            findViewById<TextView?>(R.id.tv_topic_challenge)?.text = "参与话题：${showStr}"
        }
        // Publishing goes through the login check, and the click is tracked as type 2 even when
        // context is null.
        findViewById<View?>(R.id.include_battle_layout)?.setDebouncedClickListener {
            context?.let { act ->
                PetUiUtils.checkLoginThenPublish(act, record.challengeTopic)
            }
            trackClickActivity(record, "2")
        }
        // Exposure is tracked on every refreshView that reaches this point, so each repeated
        // refresh reports again.
        PetFeedTrackingHelper.trackChallengeTopicExpose(record)
    }

    /**
     * 埋点
     */
    private fun trackClickActivity(record: PetUserFeedDetail, activityType: String) {
        // topicId and queueId are null when the record has no topic or no metric info. flipId is
        // the ad relation id, which is null or empty on the topic path.
        val feedId = record.id
        val topicId = record.challengeTopic?.id
        val flipId = record.adRelationId
        val queueId = record.metricInfo?.challengeTopicActivityType?.toString()
        //点击活动事件
        PetCommonUbt.trackClickActivity(
            feedId,
            "1",
            topicId,
            activityType,
            flipId,
            queueId
        )
    }

    fun release() {
        findViewById<HBContainerAdView>(R.id.ad_view)?.release()
    }
}
