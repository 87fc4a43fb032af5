/*
 * Builds, caches and draws PNG watermark overlays for media bitmaps, kept in a "marker" folder
 * under the app cache directory. initialize must run first: it sets appContext and markerDir,
 * which all file paths and the drawable rendering depend on, and may copy a raw resource to a tail
 * video file in the background. A base watermark for 1280x720 is drawn from a drawable plus
 * "@nickname" text and an optional second name line. Other sizes are made by scaling that base by
 * width/1280 and height/720 and caching the result per size. loadWaterMarkAsync does this on
 * GlobalScope, stamps the result into the target's bottom-right corner and calls back on the main
 * thread; updateWaterMarkByUserInfo uses an index file to re-render the base when the user key
 * changes.
 */
package com.hello.pet.media.tool

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import com.hello.pet.media.PetMediaConfig
import com.hello.pet.media.PetMediaManager
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max

/**
 * Declared open, and loadBitmap is open, so a subclass can replace how cached PNGs are decoded.
 */
open class WaterMarkManager {

    companion object {

        /**
         * Shared instance returned by getInstance; since the constructor is public, any other
         * instance keeps its own appContext and markerDir.
         */
        private val INSTANCE = WaterMarkManager()

        /**
         * Reference size that the base watermark is drawn for; a 1920x1080 target gives scale
         * factors 1920/1280 = 1.5 and 1080/720 = 1.5.
         */
        const val BASE_HEIGHT = 720

        const val BASE_WIDTH = 1280

        /**
         * Suffix in every generated watermark file name; clearOldWaterMarkFiles deletes any name
         * containing "userwatermarker", which also matches the "-new1" logo files.
         */
        const val WATERMARK_TAG = "userwatermarker2"

        fun getInstance() = INSTANCE

    }

    /**
     * Set only while it is still null (see initialize), so later calls with another context keep
     * the first application context.
     */
    var appContext: Context? = null

    var markerDir: File? = null


    /**
     * 清理缓存目录中的个人水印文件，然后重新初始化
     *
     */
    fun clearOldWaterMarkFiles(context: Context?) {
        // A null context makes the whole method return without deleting anything; this local
        // shadows the appContext field.
        var appContext = context?.applicationContext ?: return
        File(appContext.cacheDir, "marker/")     // 存储个人水印
            .let {
                if (!it.exists()) return@let
                if (!it.isDirectory) return@let
                // listFiles returns null if the folder cannot be read, in which case nothing is
                // deleted.
                it.listFiles()?.forEach { file ->
                    val needDeleted = file.name.contains("userwatermarker", ignoreCase = false)
                    if (needDeleted) {
                        EasyBikeLog.debug("水印功能", "删除的文件名称:${file.name}")
                        file.delete()
                    }
                }

                EasyBikeLog.debug("水印功能", "删除缓存")
                // initialize only acts while appContext is null, so on an instance that is already
                // initialized this call does not recreate the folder or the tail video.
                initialize(context)
            }
    }

    fun initialize(context: Context?) {
        // Falls back to the PetMediaManager context; if both are null, nothing is initialized and
        // markerDir stays null.
        val context = context ?: PetMediaManager.INSTANCE.getContext()

        if (this.appContext == null && context != null) {
            this.appContext = context.applicationContext
            markerDir = File(this.appContext?.cacheDir, "marker/")
            if (!markerDir!!.exists()) {
                markerDir?.mkdirs()
            }
            getTailVideoFile().let {
                if (!it.exists()) {
                    GlobalScope.launch {
                        // Checked again because the coroutine runs later on a background
                        // dispatcher.
                        if (it.exists())
                            return@launch

                        try {
                            // Zero means no resource is configured; otherwise the same value is
                            // opened as a raw resource id.
                            if (PetMediaConfig.getInstance().getRecordDuration() == 0){
                                return@launch
                            }
                            val assetResId: Int = PetMediaConfig.getInstance().getRecordDuration()
                            val stream  = appContext!!.resources.openRawResource(assetResId)
                            val output = FileOutputStream(it)
                            // The whole resource is read into memory and then written out; any
                            // exception here is swallowed.
                            val buffer = stream.readBytes()
                            stream.close()
                            output.write(buffer)
                            output.close()
                        } catch (e: Exception) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    fun getWaterMarkFile(width: Int, height: Int): File {
        return getUserWaterMarkFile(width, height)
    }


    fun getUserWaterMarkFile(width: Int, height: Int): File {
        // For 1920x1080 this is "1920-1080-userwatermarker2.png", scaled from
        // "1280-720-userwatermarker2.png"; at the base size both names are the same file.
        val fileName = "$width-$height-$WATERMARK_TAG.png"
        val oldFileName = "$BASE_WIDTH-$BASE_HEIGHT-$WATERMARK_TAG.png"
        return makeWaterMarkFile(width, height, File(markerDir, fileName), File(markerDir, oldFileName))
    }


    fun getLogoWaterMarkFile(width: Int, height: Int): File {
        // Uses the configured label as an asset path, else the bundled default logo asset.
        val label = if (!TextUtils.isEmpty(PetMediaConfig.getInstance().label)) {
            PetMediaConfig.getInstance().label
        } else {
            "pet-water/pet_watermark_logo.png"
        }
        val oldWaterPath = AssetExtractor.extractAssetToCache(appContext, label)

        // At the base size the extracted logo is returned unscaled.
        if (width == BASE_WIDTH && height == BASE_HEIGHT) {
            return File(oldWaterPath);
        }

        // The "-new1" suffix keeps scaled logos apart from scaled user watermarks of the same
        // size.
        val fileName = "$width-$height-$WATERMARK_TAG-new1.png"
        return makeWaterMarkFile(width, height, File(markerDir, fileName), File(oldWaterPath))
    }

    private fun loadNickname(): String {
        // A missing value becomes an empty string, so the text drawn is just "@".
        return SharedPrefs.getInstance(this.appContext, "sp_miaowa_shareinfo")
            .getString("key_miaowa_nickname_info") ?: ""
    }

    /**
     *  获取指定尺寸的水印文件，不存在时按基准水印缩放生成
     */
    private fun makeWaterMarkFile(width: Int, height: Int, dstFile: File, oldFile: File): File {
        Log.d("水印功能", "makeWaterMarkFile $width, $height--${dstFile.name}---${oldFile.name}")

        // At the base size only oldFile is ensured but dstFile is returned; getUserWaterMarkFile
        // passes the same path for both there.
        if (width == BASE_WIDTH && height == BASE_HEIGHT) {
            if (!oldFile.exists()) {
                createWaterMarkBitmap(oldFile, loadNickname())
            }

            return dstFile
        }

        // A zero dimension would give a zero scale factor, so such requests get the unscaled base
        // file instead.
        if (width != 0 && height !=0){
            if (dstFile.exists()) {
                return dstFile
            }

            try {
                // If the base cannot be decoded it is rendered from the stored nickname, written
                // to disk and decoded again.
                val bitmap = loadBitmap(oldFile.path) ?: run {
                    createWaterMarkBitmap(File(oldFile.path), loadNickname())
                    loadBitmap(oldFile.path).also {
                        EasyBikeLog.debug("水印功能", "local空创建文件标准logo")
                    }
                }

                // The existence check confirms that the write succeeded; on failure or any
                // exception the base file is returned.
                scaleBitmapToFile(bitmap, width, height, dstFile);
                if (dstFile.exists()) {
                    return dstFile
                }
            } catch (e: Exception) {
            }
            return oldFile
        }else{
            if (!oldFile.exists()) {
                createWaterMarkBitmap(oldFile, loadNickname())
            }
            return oldFile
        }

    }


    /**
     * Returns null without writing anything when there is no source bitmap.
     */
    private fun scaleBitmapToFile(bitmap: Bitmap?, width: Int, height: Int, dstFile: File? = null): Bitmap? {
        if (bitmap == null) {
            return null
        }

        // 按固定长宽等比计算缩放值
        val times = width.toFloat() / BASE_WIDTH
        // The axes scale separately: 640x360 gives 0.5 and 0.5, but 1080x1920 gives 0.84375 and
        // about 2.667, stretching the mark.
        val scale = height.toFloat() / BASE_HEIGHT
        val newBitmap = scaleBitmapByFactor(bitmap, times, scale)

        if (dstFile != null) {
            saveBitmapToFile(newBitmap, dstFile)
        }
        return newBitmap
    }

    /**
     * The width and height parameters are scale factors, not pixel sizes.
     */
    private fun scaleBitmapByFactor(bitmap: Bitmap, width: Float, height: Float): Bitmap {
        Log.d("水印功能", "scaleBitmap = $width $height")
        val matrix = Matrix()
        matrix.postScale(width, height)
        val filterMatrix = true
        // Filtering is requested so that scaled pixels are smoothed rather than sampled.
        val newBitMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, filterMatrix)
        return newBitMap!!
    }


    fun getTailVideoFile(): File {
        return File(markerDir, "recorder_tail.mp4")
    }

    private fun getIndexFile(): File {
        // Recreates the folder in case it was removed after initialize.
        if (markerDir != null && !markerDir!!.exists()) {
            markerDir!!.mkdirs()
        }
        return File(markerDir, "index.txt")
    }

    private fun buildUserKey(userNo: String, userName: String): String {
        // For userNo "100" and userName "cat" the key is "100-cat"; it is stored in index.txt and
        // compared as plain text.
        return "$userNo-$userName"
    }

    /**
     * With a null target nothing runs and the callback is never called.
     */
    fun loadWaterMarkAsync(target: Bitmap?, callback: (bitmap: Bitmap?) -> Unit) {
        if (target != null) {
            GlobalScope.launch {
                try {


                    val petMediaConfig = PetMediaConfig.getInstance()
                    // 兼容以前的逻辑
                    if (!(petMediaConfig.isEnabled() && !petMediaConfig.getName().isNullOrEmpty())) {

                        val waterFile: File = getUserWaterMarkFile(target.width, target.height)
                        EasyBikeLog.debug("水印功能", "file存在：${waterFile.exists()}")
                        // If no sized file could be made, the target is returned without a
                        // watermark.
                        if (waterFile.exists()) {

                            val waterIcon = loadBitmap(waterFile.path)
                            EasyBikeLog.debug("水印功能","iconBitmap存在：" + (waterIcon != null) + "---file path:" + waterFile.path)
                            drawWaterMarkOnto(waterIcon, target)
                        }
                    } else {

                        // Putting the config name into both file names keeps a separate cache for
                        // each name.
                        val oldBaseFile: File = File(markerDir, "$BASE_WIDTH-$BASE_HEIGHT-$WATERMARK_TAG-" + petMediaConfig.getName() + ".png")
                        val waterFile: File = File(markerDir, "${target.width}-${target.height}-$WATERMARK_TAG-" + petMediaConfig.getName() + ".png")

                        val baseBitmap = if (oldBaseFile.exists()) {
                            loadBitmap(oldBaseFile.getPath())
                        } else {
                            // createWaterMarkBitmap writes the file and returns the bitmap, or
                            // null when there is no context, no icon or an error.
                            createWaterMarkBitmap(oldBaseFile, loadNickname())
                        }


                        // At 1280x720 waterFile and oldBaseFile are the same path, so a base
                        // created just above is loaded here instead of scaled.
                        val waterBitmap = if (waterFile.exists()) {
                            loadBitmap(waterFile.path).also {
                                EasyBikeLog.debug("缩放图片", "不存在--${waterFile.path}")
                            }
                        } else {
                            // If baseBitmap is null this returns null and nothing is drawn.
                            scaleBitmapToFile(baseBitmap, target.width, target.height, waterFile).also {
                                EasyBikeLog.debug("缩放图片", "不存在--${waterFile.path}")
                            }
                        }

                        drawWaterMarkOnto(waterBitmap, target)
                        GlobalScope.launch(Dispatchers.Main) {
                            callback(target)
                        }
                        // Returning here skips the callback below, so each path of the coroutine
                        // calls back exactly once, including after exceptions.
                        return@launch
                    }



                } catch (e: Exception) {
                    Log.d("水印功能", "has error:" + e.message)
                    e.printStackTrace()
                }

                GlobalScope.launch(Dispatchers.Main) {
                    callback(target)
                }
            }
        }
    }

    /**
     * A null watermark leaves the target untouched; Canvas needs a mutable target, and otherwise
     * throws, which loadWaterMarkAsync catches.
     */
    private fun drawWaterMarkOnto(waterBitmap: Bitmap?, target: Bitmap) {
        waterBitmap?.let { waterSource ->
            val canvas = Canvas(target)
            // A 200x80 mark on a 1280x720 target is drawn at (1080, 640); a mark larger than the
            // target gets negative offsets and is clipped at the left or top.
            val left = (target.width - waterSource.width).toFloat()
            val top = (target.height - waterSource.height).toFloat()
            canvas.drawBitmap(waterSource, left, top, null)
            canvas.save()
            canvas.restore()
        }
    }

    /**
     * Returns null when the file is missing or, as BitmapFactory does, when the data cannot be
     * decoded.
     */
    open fun loadBitmap(path: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val fileInputStream = FileInputStream(path)
            val opts = BitmapFactory.Options()
            opts.inDither = true
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888
            bitmap = BitmapFactory.decodeStream(fileInputStream)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return bitmap
    }



    private fun withDefaultFontScale(context: Context): Context {
        val configuration = context.resources.configuration
        configuration.fontScale = 1F // 0.85 small size, 1 normal size, 1,15 big etc
        return context.createConfigurationContext(configuration)
    }

    /**
     * 同步更新新版的个人水印
     */
    fun updateWaterMarkByUserInfo(userNo: String?, userName: String?) {
        EasyBikeLog.debug("水印功能", "try2UpdateWaterMarkerIconByUserInfo userid = $userNo, username = $userName")
        // Null or empty inputs are ignored.
        if (!userNo.isNullOrEmpty() && !userName.isNullOrEmpty()) {
            val indexFile = getIndexFile()
            // At the base size this call already renders a missing base from the stored nickname,
            // not from userName.
            val baseWaterFile = getUserWaterMarkFile(BASE_WIDTH, BASE_HEIGHT)
            val userKey = buildUserKey(userNo, userName)
            if (indexFile.exists()) {
                val indexUserKey = indexFile.readText()
                // Same user and an existing base file means nothing needs doing.
                if (indexUserKey == userKey) {
                    if (baseWaterFile.exists()) {
                        return
                    }
                } else {
                    // A new user key deletes the base so that the launch below re-renders it with
                    // the new name.
                    baseWaterFile.delete()
                    indexFile.writeText(userKey)
                }
            } else {
                indexFile.writeText(userKey)
            }
            // Rendering runs in the background, and the existence check skips it if the file is
            // already there.
            GlobalScope.launch {
                if (!baseWaterFile.exists()) {
                    createWaterMarkBitmap(baseWaterFile, userName)
                }
            }
        }
    }

    private fun createWaterMarkBitmap(dstFile : File , userName : String): Bitmap? {
        try {
            val context = appContext ?: return null
            // Zero means no icon is configured; otherwise the same value is used as a drawable id.
            if (PetMediaConfig.getInstance().getRetryCount() == 0){
                return null
            }
            val petIcon = PetMediaConfig.getInstance().getRetryCount();
            val bitmap = context.resources.getDrawable(petIcon)
            Log.d("water", "icon width = " + bitmap.intrinsicWidth + ", height = " + bitmap.intrinsicHeight + ", filename = " + dstFile.path)

            val padding = BitmapUtils.dpToPx(context, 11f)
            val imagePadding = BitmapUtils.dpToPx(context, 12f)
            val paddingTop = BitmapUtils.dpToPx(context, -1f)
            val nicknameText = "@$userName"

            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            textPaint.setColor(Color.WHITE)
            textPaint.textSize = BitmapUtils.dpToPx(context, 10f).toFloat()


            val textRect = Rect()
            textPaint.getTextBounds(nicknameText, 0, nicknameText.length, textRect)


            val imageWidth = bitmap.intrinsicWidth
            val imageHeight = bitmap.intrinsicHeight

            val namePaddingRect = Rect()
            // Content width is the widest of icon and nickname text, and later the config name;
            // the canvas adds padding on the right.
            var textWidth = max(textRect.width(), imageWidth)
            // 启用时在昵称下方再绘制一行名称
            if (PetMediaConfig.getInstance().isEnabled() && !TextUtils.isEmpty(PetMediaConfig.getInstance().getName())) {
                textPaint.getTextBounds(PetMediaConfig.getInstance().getName() ?: "" , 0, (PetMediaConfig.getInstance().getName() ?: "" ).length, namePaddingRect)
                if (namePaddingRect.width() > textWidth){
                    //大于这个文案宽度，就取马甲Padding的宽度
                    textWidth = namePaddingRect.width()
                }
            }

            // With icon height 40, text height 12, imagePadding 12 px and paddingTop -1 px, this
            // gives 12 + 40 + 12 - 1 = 63, and the name line adds another 11.
            var bitmapHeight = textRect.height() + imageHeight + imagePadding + paddingTop
            if (PetMediaConfig.getInstance().isEnabled() && !TextUtils.isEmpty(PetMediaConfig.getInstance().getName())) {
                bitmapHeight += textRect.height() + paddingTop
            }

            val canvasBitmap = Bitmap.createBitmap(textWidth + padding, bitmapHeight, Bitmap.Config.ARGB_8888)

            Log.d("water", "bitmap width = " + canvasBitmap.width + ", left = " + (canvasBitmap.width - padding - imageWidth));


            val canvas = Canvas(canvasBitmap)


            // The icon is right-aligned with padding to the canvas's right edge.
            val imageLeft = canvasBitmap.width - padding - imageWidth


            bitmap.setBounds(imageLeft, 0, imageLeft + imageWidth, imageHeight)
            bitmap.draw(canvas)


            // The nickname is right-aligned to the same edge as the icon.
            val panLeft = (canvasBitmap.width - padding - textRect.width()).toFloat()
            val panTop = (imageHeight + paddingTop).toFloat()

            // drawText takes the baseline, so adding the text height puts the nickname just below
            // the icon.
            canvas.drawText(nicknameText, panLeft, panTop + textRect.height(), textPaint)

            if (PetMediaConfig.getInstance().isEnabled() && !TextUtils.isEmpty(PetMediaConfig.getInstance().getName())) {
                val panLeft2 = (canvasBitmap.width - padding - namePaddingRect.width()).toFloat()
                // The name's baseline sits two nickname heights below panTop.
                val panTop2 = panTop + textRect.height() * 2
                canvas.drawText(PetMediaConfig.getInstance().getName() ?: "", panLeft2, panTop2, textPaint)
            }




            canvas.save()
            canvas.restore()

            // A failed save is only printed; the bitmap is still returned, but no file exists for
            // later lookups.
            saveBitmapToFile(canvasBitmap, dstFile)

            return canvasBitmap
        } catch (e: Exception) {
            // Any exception, such as a missing drawable, leads to null and no file.
            e.printStackTrace()
        }

        return null
    }


    private fun saveBitmapToFile(bitmap: Bitmap, dstFile: File) {
        try {
            val outputStream = FileOutputStream(dstFile)
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
        } catch (e: FileNotFoundException) { // open fail
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    
    fun scaleForHeight(baseSize: Int,height: Int ,textSize: Int): Int {

        // For height 1080 and textSize 20 the ratio is 1.5, giving 30; the result is truncated
        // toward zero.
        val ratio = height.toFloat() / BASE_HEIGHT

        return (textSize * ratio).toInt()

    }



}
