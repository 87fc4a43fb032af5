/*
 * Builds DynamicShareData for one feed record and shows it in a share dialog. Values come from the
 * share config, the record, the holder and saved preferences. The image path and block type depend
 * on whether the record has media and on its content type. The dialog's callback handles only the
 * group chat share action. It records a tracking event, calls PetShareService, and closes the
 * dialog when that call completes.
 */
package com.pet.circle.main.adapter

import android.app.Activity

import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.DynamicShareAlert
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.share.PetShareConfig
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.gateway.GatewayEnvironment
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.utils.PetCircleUtils

import io.rong.imkit.share.PetShareService
import io.rong.imkit.utils.ChatUbtUtils

class PetCircleShareAction(
    private val entity: PetCircleFeedListRecord,
    private val holder: PetCircleViewHolder,
    private val activity: Activity
) : () -> Unit {

    override fun invoke() {
        val shareData = DynamicShareData()
        shareData.shareUrl = PetShareConfig.getInstance().getConfigValue("domainFormat")
        // "街猫" stands in when the record has no cat house name.
        shareData.catHouseName = entity.catHouseName ?: "街猫"
        shareData.shareUserId = PetCircleUtils.userId(holder.itemView.context) ?: ""

        // 特殊处理imgPath、blockType、shareType
        val pictures = entity.picture
        val videos = entity.videos
        // With neither pictures nor videos, the share type is "0" and blockType and imgPath are
        // empty. Otherwise the share type is the content type. Type 1 uses the first image with
        // block "2", and type 2 uses the video cover with block "3". Any other content type leaves
        // blockType and imgPath unassigned here.
        if ((pictures.isNullOrEmpty() && videos.isNullOrEmpty())) {
            shareData.shareType = "0"
            shareData.blockType = ""
            shareData.imgPath = ""
        } else {
            shareData.shareType = entity.contentType.toString()
            when (entity.contentType) {
                1 -> {
                    shareData.blockType = "2"
                    shareData.imgPath = holder.getFirstImageUrl(entity)
                }

                2 -> {
                    shareData.blockType = "3"
                    shareData.imgPath = holder.getCoverUrl(entity).toString()
                }
            }
        }
        EasyBikeLog.debug("share--> imgPath=${shareData.imgPath}")

        shareData.businessId = entity.id.toString()
        val share = entity.shareInfo
        // The title and subtitle from shareInfo win. The fallbacks are the configured default
        // title and the trimmed post content.
        shareData.title = share?.title ?: PetShareConfig.getInstance().getDefaultTitle()
        shareData.desc = share?.subTitle ?: entity.content.toString().trim()
        shareData.appVersion = AppUtils.getVersionName(holder.itemView.context)
        // Only the "pro" gateway environment gets "0". Every other environment gets "2".
        shareData.miniProgramType =
            if (GatewayEnvironment.getInstance().environment == "pro") "0" else "2"
        shareData.shareSwitchType = PetShareConfig.getInstance().getShareSwitchType()
        shareData.source = holder.covertSource
        // Falls back to "10" when the preference has no value stored under the holder's key.
        val configInvitedFeedFirst = SharedPrefs.getInstance(holder.itemView.context)
            .getString(holder.CONFIG_INVITED_FEEDFIRST, "10")
        shareData.configInvitedFeedFirst = configInvitedFeedFirst

        shareData.mainSubtitleSwitch = "0"
        val shareAlert = DynamicShareAlert(activity, shareData)
        // traceId is null when no trace manager exists for the holder's ad source.
        shareAlert.traceId = PetRecTraceManager.getRecTraceManager(holder.adSource)?.traceId
        shareAlert.onAlertClickCallback(object : IPetAlertCallback {
            override fun doAction(action: String, alertData: Map<String, Any?>?): Boolean {
                // Only "feed.doShareGroupChat" triggers work. The dismiss runs in the completion
                // lambda passed to doShare, not right away. Every action returns false.
                if (action == "feed.doShareGroupChat") {
                    ChatUbtUtils.trackButtonChatShareEvent("2", entity.contentType.toString())
                    val service = PetShareService()
                    service.doShare(
                        holder.itemView.context,
                        entity.catHouseId,
                        PetCircleUtils.userId(holder.itemView.context) ?: "",
                        5,
                        entity.id,
                        4
                    ) { shareAlert.dismiss() }
                    return false
                }
                return false
            }
        })
        shareAlert.show()
    }
}
