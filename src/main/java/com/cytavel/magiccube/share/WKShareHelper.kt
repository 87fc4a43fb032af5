/*
 * Routes a share by ShareInfo.shareType. Types 1 to 3 go to WeChat through its open SDK, and type
 * 4 opens the system chooser with a text intent. Any other type, including 5 and null, reports
 * failure. The callback runs synchronously with the type and whether the request was handed over,
 * not whether the user finished sharing.
 */
package com.cytavel.magiccube.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.cheyaoshi.ckshare.ShareInfo
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Shares what a card asks for: to WeChat (friend, moments, mini program) or through the system's
 * share sheet. Share types as cards send them: 1 WeChat friend, 2 WeChat moments, 3 WeChat mini
 * program, 4 system share, 5 save the image.
 */
class WKShareHelper(private val context: Context) {

    /** Shares and tells the callback the share type and whether the share was handed over. */
    fun share(jsMediaType: String, shareInfo: ShareInfo, callback: (Int?, Boolean) -> Unit) {
        val type = shareInfo.shareType
        val success = when (type) {
            TYPE_WECHAT_FRIEND, TYPE_WECHAT_MOMENTS, TYPE_MINI_PROGRAM -> shareToWeChat(type, jsMediaType, shareInfo)
            TYPE_SYSTEM -> shareToSystem(shareInfo)
            else -> false
        }
        callback(type, success)
    }

    private fun shareToWeChat(type: Int, jsMediaType: String, info: ShareInfo): Boolean {
        val api = WXAPIFactory.createWXAPI(context, null)
        // Without WeChat installed, the share fails at once.
        if (!api.isWXAppInstalled) return false
        val message = WXMediaMessage().apply {
            title = info.title
            description = info.desc
        }
        val bitmap: Bitmap? = info.shareImageBtmp
        // A mini program comes first. Otherwise an image is sent only when the script's media type
        // is "2" and a bitmap exists. Everything else is a web page with the share URL.
        message.mediaObject = when {
            type == TYPE_MINI_PROGRAM -> WXMiniProgramObject().apply {
                webpageUrl = info.shareUrl
                userName = info.miniProgramUserName
                path = info.miniProgramPath
                miniprogramType = info.miniProgramType
            }
            jsMediaType == "2" && bitmap != null -> WXImageObject(bitmap)
            else -> WXWebpageObject(info.shareUrl)
        }
        val request = SendMessageToWX.Req().apply {
            // A time-based transaction id tells one request from the next.
            transaction = "wk${System.currentTimeMillis()}"
            this.message = message
            // Moments use the timeline scene; a friend share and a mini program both use the
            // session scene.
            scene = if (type == TYPE_WECHAT_MOMENTS) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        }
        return api.sendReq(request)
    }

    private fun shareToSystem(info: ShareInfo): Boolean {
        // Blank parts are dropped. A title, no content or desc, and a URL give "title\nurl".
        // content is preferred over desc.
        val text = listOf(info.title, info.content ?: info.desc, info.shareUrl)
            .filter { !it.isNullOrBlank() }
            .joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND).apply {
            setType("text/plain")
            putExtra(Intent.EXTRA_TEXT, text)
        }
        val chooser = Intent.createChooser(intent, info.title)
        // NEW_TASK is needed when the context is not an Activity, such as the application.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
        return true
    }

    companion object {
        const val TYPE_WECHAT_FRIEND = 1
        const val TYPE_WECHAT_MOMENTS = 2
        const val TYPE_MINI_PROGRAM = 3
        const val TYPE_SYSTEM = 4
        const val TYPE_IMAGE = 5

        @JvmStatic
        fun toShareType(jsShareType: String?): Int? = jsShareType?.trim()?.toDoubleOrNull()?.toInt()

        @JvmStatic
        fun imageShareType(): Int = TYPE_IMAGE

        @JvmStatic
        fun cacheKey(): String = "WKShareHelper"
    }
}
