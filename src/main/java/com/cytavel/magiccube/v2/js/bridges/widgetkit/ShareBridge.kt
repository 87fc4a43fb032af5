/*
 * Handles a JS "share" call by reading share fields from the first argument's "params" map and,
 * when needed, snapshotting a card node as a bitmap. For the image share type the bitmap is saved
 * to the device. Other types go to a WKShareHelper cached per Activity, with a ShareInfo built
 * from the fields. Either path reports back by calling "success" or "error" on the JS argument
 * object with a result built from jsContext, and reports nothing once the bridge context is
 * closed.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import android.app.Activity
import android.graphics.Bitmap
import com.cheyaoshi.ckshare.ShareInfo
import com.cytavel.magiccube.share.ContextCache
import com.cytavel.magiccube.share.WKShareHelper
import com.cytavel.magiccube.utils.ImageSaveUtils
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeResult
import com.cytavel.publicbundle.utils.BitmapUtils

class ShareBridge : BridgeBase(), IWKVoidBridge{

    override fun call(main: BridgeContext, fn: IWKJSObject?, args: IWKJSArray?) {
        if (!isContextSupported()) return
        val hostView = context as? Activity ?: return
        config ?: return
        val callback = args?.getObject(0) ?: return
        if (callback.isUndefined() || callback.isReleased()) {
            return
        }

        // With no params map, string fields become empty, while the mini program user name and
        // path stay null.
        val params = callback.getMap("params")
        val nodeId = params?.get("nodeId")?.toString().orEmpty()
        val jsShareType = params?.get("shareType")?.toString()
        val shareType = WKShareHelper.toShareType(jsShareType)

        val jsMediaType = params?.get("mediaType")?.toString().orEmpty()
        val title = params?.get("title")?.toString().orEmpty()
        val desc = params?.get("desc")?.toString().orEmpty()
        val content = params?.get("content")?.toString().orEmpty()
        val shareUrl = params?.get("shareUrl")?.toString().orEmpty()
        val shareImageUrl = params?.get("shareImageUrl")?.toString().orEmpty()

        val miniProgramUserName = params?.get("miniProgramUserName")?.toString()
        val miniProgramPath = params?.get("miniProgramPath")?.toString()
        // A missing or non-numeric value gives type 0.
        val miniProgramType = params?.get("miniProgramType")?.toString()?.toIntOrNull() ?: 0

        // The snapshot is taken synchronously here, before either path defers work, and is null
        // when no snapshot is needed or possible.
        val shareBitmap = loadShareBitmap(nodeId, jsMediaType, shareType)

        val imageShare = shareType == WKShareHelper.imageShareType()
        if (imageShare) {
            ImageSaveUtils.saveImage(hostView, shareBitmap) { success ->
                if(main.isClosed) return@saveImage
                if (success) {
                    this.callMethod(
                        callback, "success",
                        JSBridgeResult(main.jsContext)
                            .createJsShareResult(shareType)
                    )
                } else {
                    this.callMethod(
                        callback, "error",
                        JSBridgeResult(main.jsContext)
                            .createJsShareResult(shareType)
                    )
                }
            }
        } else {
            // Only the helper path is posted, and it checks context support again when it runs.
            post {
                if (!isContextSupported()) return@post
                // The helper is created on first use for this Activity under cacheKey and reused
                // on later shares.
                val helper = ContextCache.getOrCreate(hostView, WKShareHelper.cacheKey()) {
                    WKShareHelper(it)
                }
                val shareInfo = ShareInfo().also {
                    it.shareType = shareType
                    it.title = title
                    it.desc = desc
                    it.content = content
                    it.shareUrl = shareUrl
                    it.shareImageUrl = shareImageUrl
                    it.shareImageBtmp = shareBitmap
                    it.miniProgramUserName = miniProgramUserName
                    it.miniProgramPath = miniProgramPath
                    it.miniProgramType = miniProgramType
                }
                // The result sent to JS uses the share type the helper passes back, not the
                // requested one.
                helper.share(jsMediaType, shareInfo) {_shareType, success ->
                    if (main.isClosed) return@share
                    if (success) {
                        this.callMethod(
                            callback, "success",
                            JSBridgeResult(main.jsContext)
                                .createJsShareResult(_shareType)
                        )
                    } else {
                        this.callMethod(
                            callback, "error",
                            JSBridgeResult(main.jsContext)
                                .createJsShareResult(_shareType)
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns null for a blank node id or when no image is needed. For example, mediaType "1" with
     * the image share type still needs an image, because the share type alone is enough. Otherwise
     * the node's bitmap is passed to compressBitmap with 500.0.
     */
    private fun loadShareBitmap(nodeId: String?, jsMediaType: String?, shareType: Int?): Bitmap? {
        if (nodeId.isNullOrBlank()) return null
        // jsMediaType = '2' 生成图片并分享
        // 图片分享则需要对节点截图
        val needShareImage = jsMediaType == "2" || shareType == WKShareHelper.imageShareType()
        if (!needShareImage) return null
        // Null when the node is not found or gives no bitmap.
        return card?.findNode(nodeId)?.getBitmap()?.let {
            BitmapUtils.compressBitmap(500.0, it)
        }
    }

    override fun getBridgeName(): String {
        return "share"
    }
}
