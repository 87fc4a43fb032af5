/*
 * Sends share requests to WeChat through its Open SDK: links and mini-program cards to a chat,
 * links to Moments, and images saved to a file to either a chat or Moments. A single IWXAPI held
 * by the object is created and registered by registerApi or by whichever share method runs first,
 * and each share method checks that the WeChat app is installed before it builds a message.
 * Thumbnails go through scaleBitmap and then compressToLimit to shrink them toward a kilobyte
 * limit. Image shares first write a JPEG to app storage and give WeChat a content URI its package
 * may read. downloadBitmap loads remote images through Glide and hands them to a callback.
 */
package com.hello.pet.support.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Build
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.hello.pet.support.utils.BitmapFileUtils
import com.cytavel.gateway.GatewayEnvironment
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.ui.widget.HMUIToast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yanzhenjie.permission.FileProvider
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object WeChatShare {

    //生产appID
    private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    //生产小程序id
    private const val MINI_PROGRAM_USER_NAME = "YOUR_MINI_PROGRAM_ID"


    //微信分享api
    private var api: IWXAPI? = null


    /**
     * Creates and registers the shared API only while none exists, so later calls keep the first
     * instance.
     */
    fun registerApi(context: Context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true)
            api?.registerApp(WECHAT_APP_ID)
        }
    }

    /**
     * Appends the current time in milliseconds to the prefix: with type "img" and a clock of 12345
     * the id is "img12345", and with null it is "12345". Two calls in the same millisecond with
     * the same type give the same id.
     */
    private fun createTransactionId(type: String?): String {
        return if (type == null) {
            System.currentTimeMillis().toString()
        } else {
            type + System.currentTimeMillis()
        }
    }

    /**
     * Sends to a chat either a mini-program card, when the PetShareConfig share mode is "0", or a
     * plain web page in any other mode; webpageUrl is the link in both cases.
     */
    fun shareMiniProgram(context: Context ,webpageUrl: String? ="https://www.xxx.com",
                         path:String?=null,
                         title:String?=null,
                         description:String?=null,
                         bitmap:Bitmap?=null) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true)
            api?.registerApp(WECHAT_APP_ID)
        }
        // Only an explicit false stops here; if api is null the check passes and the later safe
        // call to sendReq does nothing.
        if (api?.isWXAppInstalled == false) {
            HMUIToast.toast(context, "您还未安装微信客户端")
            return
        }
        var thumbData:ByteArray?=null
        var mediaObject: WXMediaMessage.IMediaObject
        if(PetShareConfig.getInstance().shareMode() == "0"){
            // 小程序
            val miniProgram = WXMiniProgramObject()
            miniProgram.webpageUrl = webpageUrl // 兼容低版本的网页链接
            // Only the "pro" gateway environment shares mini-program type 0; every other
            // environment uses type 2, per the inline note.
            if (GatewayEnvironment.getInstance().environment == "pro") {
                miniProgram.miniprogramType = 0// 正式版:0，测试版:1，体验版:2
            } else {
                miniProgram.miniprogramType = 2//测试版:1和体验版:2
            }

            miniProgram.userName = MINI_PROGRAM_USER_NAME // 小程序原始id
            miniProgram.path = path //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
            if(bitmap!=null){
                // The thumbnail is prepared by BitmapFileUtils.miniProgramThumb, stretched to
                // exactly 500x400 and compressed toward 100 KB; a null result leaves thumbData
                // null.
                val miniProgramBitmap = BitmapFileUtils.miniProgramThumb(bitmap)
                if(miniProgramBitmap!=null){
                    // 小程序缩略图，宽高比5:4
                    thumbData=compressToLimit(scaleBitmap(miniProgramBitmap, 500, 400), 100)
                }
            }
            mediaObject = miniProgram
        }else{
            //H5
            val webpage = WXWebpageObject()
            webpage.webpageUrl = webpageUrl
            if(bitmap!=null){
                // The H5 branch uses the same 160x160, 30 KB thumbnail as shareWebpage.
                val miniProgramBitmap = BitmapFileUtils.shareThumb(bitmap)
                if(miniProgramBitmap!=null){
                    thumbData=compressToLimit(scaleBitmap(miniProgramBitmap, 160, 160), 30)
                }
            }
            mediaObject = webpage
        }
        val msg = WXMediaMessage(mediaObject)
        // The mode is read a second time here, so the title handling follows whatever the config
        // returns now. In H5 mode a swap flag of "1" exchanges title and description.
        if(PetShareConfig.getInstance().shareMode() == "0"){
            // 小程序
            msg.title = title
            msg.description = description
        }else{
            if("1" == PetShareConfig.getInstance().swapTitleFlag()){
                // H5 标题描述互换
                msg.title = description
                msg.description = title
            }else{
                msg.title = title
                msg.description = description
            }
        }
        msg.thumbData = thumbData
        val req = SendMessageToWX.Req()
        // The "miniProgram" prefix is used for both the mini-program and H5 branches.
        req.transaction = createTransactionId("miniProgram")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession  // 分享到微信会话（聊天界面）
        api?.sendReq(req)
    }

    /**
     * 分享到微信
     * @param webpageUrl 分享网页
     */
    fun shareWebpage(context: Context, webpageUrl: String? = null, title:String?=null, bitmap:Bitmap?=null) {
        // Same lazy setup and install check as shareMiniProgram, but this method always targets
        // Moments (WXSceneTimeline) and always sends an empty description.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true)
            api?.registerApp(WECHAT_APP_ID)
        }
        if (api?.isWXAppInstalled == false) {
            HMUIToast.toast(context, "您还未安装微信客户端")
            return
        }

        val webpage = WXWebpageObject()
        webpage.webpageUrl = webpageUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = ""
        if(bitmap!=null){
            val miniProgramBitmap = BitmapFileUtils.shareThumb(bitmap)
            if(miniProgramBitmap!=null){
                msg.thumbData = compressToLimit(scaleBitmap(miniProgramBitmap, 160, 160), 30)
            }
        }

        val req = SendMessageToWX.Req()
        // The transaction id here is the bare millisecond time, without a prefix.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        api?.sendReq(req)
    }

    //分享图片
    fun shareImageToSession(context: Context,picBitMap: Bitmap) {
        shareImage(context,picBitMap,SendMessageToWX.Req.WXSceneSession)
    }
    //分享图片到朋友圈
    fun shareImageToTimeline(context: Context,picBitMap: Bitmap) {
        shareImage(context,picBitMap,SendMessageToWX.Req.WXSceneTimeline)
    }
    private fun shareImage(context: Context,picBitMap: Bitmap,scene:Int){
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true)
            api?.registerApp(WECHAT_APP_ID)
        }
        if (api?.isWXAppInstalled == false) {
            HMUIToast.toast(context, "您还未安装微信客户端")
            return
        }
        // The bitmap is written to a file on the main dispatcher first. The child coroutine on
        // Dispatchers.IO, which builds the URI and the message and sends the request, starts only
        // after a file exists.
        GlobalScope.launch(Dispatchers.Main) {
            EasyBikeLog.debug("sharePic--> start")
            val targetFile = writeBitmapToFile(context,picBitMap)
            if(targetFile==null){
                HMUIToast.toast(context, "您还未安装微信客户端")
                return@launch
            }
            launch(Dispatchers.IO) {
                val picUri = buildShareUri(context,targetFile)
                val imageObject = WXImageObject()
                imageObject.imagePath = picUri

                val msg = WXMediaMessage(imageObject)

                // The thumbnail is a separate 160x160 copy compressed toward 30 KB. It is recycled
                // once its bytes are taken; the caller's picBitMap is not recycled.
                val shareBitmap = scaleBitmap(picBitMap, 160, 160)
                msg.thumbData = compressToLimit(shareBitmap, 30)
                if(shareBitmap != null && !shareBitmap.isRecycled){
                    shareBitmap.recycle()
                }
                val req = SendMessageToWX.Req()
                req.transaction = createTransactionId("img")
                req.message = msg
                req.scene = scene
                val result= api?.sendReq(req)
                // A null api and a false return are both treated as failure.
                if (result != true) {
                    HMUIToast.toast(context, "分享失败")
                }
                EasyBikeLog.debug("sharePic--> end, result = $result")
            }
        }
    }


    /**
     * 下载bitmap
     * @param url String?
     * @param callback Function1<[@kotlin.ParameterName] Bitmap?, Unit>?
     */
    fun downloadBitmap(context: Context, url: String?, callback: ((Bitmap?) -> Unit)? = null) {
        // A null or empty URL reports null at once, without calling Glide.
        if (url.isNullOrEmpty()) {
            EasyBikeLog.debug("share--> url is null")
            callback?.invoke(null)
            return
        }
        // Glide loads the image at its original size and passes the result to BitmapTarget.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(
                BitmapTarget(callback)
            )
    }

    /**
     * The first pass is PNG, which ignores the quality value. While the size in whole KB (integer
     * division, so 30.9 KB counts as 30) is above the limit, the bitmap is encoded again as JPEG
     * at quality 100, 90, down to 20. The loop stops once options reaches 10, and the last attempt
     * is returned even if it is still over the limit. A null bitmap gives an empty array.
     */
    fun compressToLimit(bitmap: Bitmap?, limit: Long): ByteArray {
        var options = 100
        val baos = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.PNG, options, baos)
        while (baos.toByteArray().size / 1024 > limit && options != 10) {
            baos.reset()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, options, baos)
            options -= 10
        }
        return baos.toByteArray()
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio is not kept: 1000x500 to 160x160 uses
     * factors 0.16 and 0.32. A zero width or height returns the original bitmap unchanged.
     */
    fun scaleBitmap(bitmapOrg: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap? {
        val width = bitmapOrg.width
        val height = bitmapOrg.height
        if(width==0||height==0){
            return bitmapOrg
        }
        val scaleWidth = targetWidth.toFloat() / width
        val scaleHeight = targetHeight.toFloat() / height
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true)
    }

    /**
     * Returns raw pixel bytes, not an encoded image. Their count is byteCount, so a 100x100
     * ARGB_8888 bitmap gives 40000 bytes. ByteBuffer.allocate is backed by a heap array, so
     * array() returns the whole buffer.
     */
    fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        //计算bitmap需要占用的最小字节数
        val size = bitmap.byteCount
        //创建一个ByteBuffer接收数据
        val buffer = ByteBuffer.allocate(size)
        //将pixels数据拷贝到buffer
        bitmap.copyPixelsToBuffer(buffer)
        //从buffer中拷贝数据到bytes
        return buffer.array()
    }

    /**
     * Every plain file in shareData is deleted before the write, so only the newest share image
     * stays; subdirectories are left alone. The JPEG quality is 70. An IOException gives null, and
     * the stream is closed in every case.
     */
    private fun writeBitmapToFile(context: Context,bitmap: Bitmap): File? {
        EasyBikeLog.debug("bitmapSaveFile --> start")
        var stream: OutputStream? = null
        var targetFile:File?=null
        try {
            val fileName = "shareImg_" + System.currentTimeMillis() + ".jpg"
            val targetFileDir = File(context.getExternalFilesDir(null), "shareData")
            //先清除历史图⽚文件
            if (!targetFileDir.exists()) {
                targetFileDir.mkdirs()
            } else {
                targetFileDir.listFiles()?.forEach {
                    if (it.isFile) {
                        it.delete()
                    }
                }
            }

            targetFile = File(targetFileDir, fileName)
            stream = BufferedOutputStream(FileOutputStream(targetFile))
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)
            stream.flush()
        } catch (e: IOException) {
            EasyBikeLog.debug("bitmapSaveFile--> Exception=$e")
            targetFile = null
        }finally {
            try {
                stream?.close()
            } catch (e: Exception) {
                EasyBikeLog.debug("bitmapSaveFile--> Failed to close OutputStream，Exception=$e")
            }
        }

        EasyBikeLog.debug("bitmapSaveFile --> end,targetFile = ${targetFile?.path}")
        return targetFile
    }
    /**
     * A null or missing file gives null. Otherwise the URI uses the authority package name +
     * ".wechatShare" and is granted read access for the com.tencent.mm package, so WeChat can open
     * it.
     */
    private fun buildShareUri(context: Context,file: File?): String?{
        return if(file==null|| !file.exists()){
            null
        }else{
            val contentUri = FileProvider.getUriForFile(context, context.packageName + ".wechatShare", file)
            context.grantUriPermission("com.tencent.mm", contentUri,Intent.FLAG_GRANT_READ_URI_PERMISSION)
            contentUri.toString()
        }
    }

    //判断当前微信支持的API版本是否满足要求
    private fun isMiniProgramSupported():Boolean{
        return  api!!.wxAppSupportAPI >= 654314752
    }

    //判断系统版本是否为 Android 11 及以上
    private fun isAndroidROrLater() = Build.VERSION_CODES.R <= Build.VERSION.SDK_INT

    /**
     * Passes each bitmap Glide loads to the callback, and ignores a bitmap that is already
     * recycled.
     */
    class BitmapTarget(private val callback: ((Bitmap?) -> Unit)?) :
        SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
        override fun onResourceReady(bitmap: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            try {
                if (bitmap.isRecycled)return
                EasyBikeLog.debug("share--> onResourceReady")
                // If the callback throws, it is called again with null.
                callback?.invoke(bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
                EasyBikeLog.debug("share--> Exception=$e")
                callback?.invoke(null)
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            EasyBikeLog.debug("share--> load failed")
        }
    }
}
