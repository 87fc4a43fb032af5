/*
 * Builds PictureSelector gallery and preview models for one Activity. Every model uses the same
 * style object and the same Glide image engine and ExoPlayer video engine, all created in the
 * constructor. The two gallery builders differ in where their limits come from: one reads a JSON
 * "params" object, and the other takes the counts and a preselected list as arguments. Both
 * gallery builders attach the same nested listeners: video thumbnails are drawn with Glide and
 * saved as JPEG files, a denied permission shows a dialog that leads to system settings, and a
 * permission request shows a tagged explanation view that is removed when the request is
 * dismissed.
 */
package com.pet.circle.main.photo

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import com.hello.pet.R
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelectionPreviewModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.dialog.RemindDialog
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.engine.VideoPlayerEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnCallbackListener
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnPermissionDeniedListener
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener
import com.luck.picture.lib.interfaces.OnVideoThumbnailEventListener
import com.luck.picture.lib.permissions.PermissionConfig
import com.luck.picture.lib.permissions.PermissionUtil
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.utils.PictureFileUtils
import com.luck.picture.lib.widget.MediumBoldTextView
import com.pet.circle.main.engine.ExoPlayerEngine
import com.pet.circle.main.engine.GlideEngine
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Each model built by one instance uses the Activity, style and engines stored in these fields.
 */
class PhotoSelectorFactory(context: Activity) {
    /**
     * This tag marks the explanation view so that removePermissionDescription can find it again
     * with findViewWithTag.
     */
    private val TAG_EXPLAIN_VIEW = "TAG_EXPLAIN_VIEW"
    private var mContext:Activity ?=null
    private var selectorStyle :PictureSelectorStyle ?=null
    private var videoPlayerEngine : VideoPlayerEngine<*> ?=null
    private var imageEngine: ImageEngine
    init {
        mContext=context
        selectorStyle= PictureSelectorStyle()
        // setSelectorStyle dereferences mContext and selectorStyle with !!, so it must run after
        // both are assigned above; called earlier, it would throw a NullPointerException.
        setSelectorStyle()
        imageEngine= GlideEngine.createGlideEngine()
        videoPlayerEngine=ExoPlayerEngine()
    }

    /**
     * Reads limits from the "params" child of jsonObject. When params or a key is missing, the
     * defaults are: images and video off, 9 pictures, 1 video, 300 seconds for the filter and for
     * recording, and the camera shown. For example, params {allowSelectImage:true,
     * maxSelectCount:4} gives 4 pictures, 0 videos and a video filter of -1.
     */
    fun createPhotoSelectorForMPaas(jsonObject: JSONObject?): PictureSelectionModel {

        val params : JSONObject? =jsonObject?.getJSONObject("params")
        // The elvis operator covers both a null params object and an absent key, so a missing flag
        // counts as false.
        var allowSelectImage:Boolean = params?.getBoolean("allowSelectImage")?:false

        var maxSelectVideoNum=1
        var maxSelectPicNum=9
        var maxSelectVideoDuration=300

        val allowSelectVideo:Boolean=params?.getBoolean("allowSelectVideo")?:false
        if (params!=null&&params.containsKey("maxSelectCount")){
            maxSelectPicNum = params.getIntValue("maxSelectCount")
        }
        if (params!=null&&params.containsKey("maxSelectVideoDuration")){
            maxSelectVideoDuration = params.getIntValue("maxSelectVideoDuration")
        }

        // These overrides run after the explicit keys are read, so a disallowed media type gets a
        // count of zero even when maxSelectCount or maxSelectVideoDuration is present.
        if (!allowSelectImage){
            maxSelectPicNum=0
        }
        if (!allowSelectVideo){
            maxSelectVideoNum=0
            maxSelectVideoDuration=-1
        }

        // The record length is read independently of allowSelectVideo, so it stays at 300 or at
        // the given value even when video selection is off.
        var maxRecordDuration=300
        if (params!=null&&params.containsKey("maxRecordDuration")){
            maxRecordDuration = params.getIntValue("maxRecordDuration")
        }

        // Unlike the other flags, the camera entry defaults to shown when allowTakePhoto is
        // absent.
        var isDisplayCamera:Boolean=params?.getBoolean("allowTakePhoto")?:true


        // The chain only configures and returns the model; nothing here opens the gallery. The
        // selected data always starts as an empty list.
        val selectionModel = PictureSelector.create(mContext)
            .openGallery(SelectMimeType.ofAll())
            .setSelectorUIStyle(selectorStyle)
            .setImageEngine(imageEngine) //图片加载框架--必填
            .setVideoPlayerEngine(videoPlayerEngine) //播放器--视频播放页用到
            .setPermissionDescriptionListener(MeOnPermissionDescriptionListener())
            .setPermissionDeniedListener(MeOnPermissionDeniedListener())
            .setVideoThumbnailListener(MeOnVideoThumbnailEventListener(getVideoThumbnailDir()))
            .isAutoVideoPlay(true)
            .isLoopAutoVideoPlay(false)
            .isPageSyncAlbumCount(true)
            .setQueryFilterListener { false }
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .isDisplayTimeAxis(true)
            .isOnlyObtainSandboxDir(false)
            .isPageStrategy(true)
            .isOriginalControl(false)
            .isOpenClickSound(false)
            .setSkipCropMimeType(
                PictureMimeType.ofGIF(),
                PictureMimeType.ofWEBP()
            )
            .isFastSlidingSelect(true)
            .isWithSelectVideoImage(false)
            .isPreviewFullScreenMode(true)
            .isVideoPauseResumePlay(true)
            .isPreviewZoomEffect(false)
            .isPreviewImage(false)
            .isPreviewVideo(false)
            .isMaxSelectEnabledMask(true)
            .setMaxSelectNum(maxSelectPicNum)
            .setMaxVideoSelectNum(maxSelectVideoNum)
            .setRecordVideoMaxSecond(maxRecordDuration)
            .setFilterVideoMaxSecond(maxSelectVideoDuration)
            .setSelectedData(ArrayList())
            .isDisplayCamera(isDisplayCamera)
            .setSelectFilterListener { result ->
                val isHasVideo = PictureMimeType.isHasVideo(result.mimeType)
                // For each item the library checks, this rewrites the select button text on the
                // factory's own selectMainStyle based on that item's mime type. A video sets the
                // fixed literal, and any other type restores the ps_send_num resource string.
                if (isHasVideo) {
                    selectorStyle?.selectMainStyle?.selectText = "完成"
                } else {
                    selectorStyle?.selectMainStyle?.selectText = mContext?.getString(R.string.ps_send_num)
                }
                // The filter always returns false, so its only effect here is the text change
                // above.
                false
            }

        return selectionModel
    }


    /**
     * The caller supplies the picture and video limits and the preselected items. The camera is
     * always shown, the record limit is fixed at 300, and no video duration filter is set, unlike
     * createPhotoSelectorForMPaas. The rest of the chain repeats that method, so a change to a
     * shared option usually has to be made in both places.
     */
    fun createPhotoSelector(maxSelectPicNum : Int,maxSelectVideoNum : Int, selectedList: List<LocalMedia>): PictureSelectionModel{

        val selectionModel = PictureSelector.create(mContext)
            .openGallery(SelectMimeType.ofAll())
            .setSelectorUIStyle(selectorStyle)
            .setImageEngine(imageEngine) //图片加载框架--必填
            .setVideoPlayerEngine(videoPlayerEngine) //播放器--视频播放页用到
            .setPermissionDescriptionListener(MeOnPermissionDescriptionListener())
            .setPermissionDeniedListener(MeOnPermissionDeniedListener())
            .setVideoThumbnailListener(MeOnVideoThumbnailEventListener(getVideoThumbnailDir()))
            .isAutoVideoPlay(true)
            .isLoopAutoVideoPlay(false)
            .isPageSyncAlbumCount(true)
            .setQueryFilterListener { false }
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .isDisplayTimeAxis(true)
            .isOnlyObtainSandboxDir(false)
            .isPageStrategy(true)
            .isOriginalControl(false)
            .isDisplayCamera(true)
            .isOpenClickSound(false)
            .setSkipCropMimeType(
                PictureMimeType.ofGIF(),
                PictureMimeType.ofWEBP()
            )
            .isFastSlidingSelect(true)
            .isWithSelectVideoImage(false)
            .isPreviewFullScreenMode(true)
            .isVideoPauseResumePlay(true)
            .isPreviewZoomEffect(false)
            .isPreviewImage(false)
            .isPreviewVideo(false)
            .isMaxSelectEnabledMask(true)
            .setMaxSelectNum(maxSelectPicNum)
            .setMaxVideoSelectNum(maxSelectVideoNum)
            .setSelectedData(selectedList)
            .setRecordVideoMaxSecond(300)
            .setSelectFilterListener { result ->
                val isHasVideo = PictureMimeType.isHasVideo(result.mimeType)
                // This filter writes into the same selectMainStyle as the other builder's filter,
                // so whichever filter ran last decides the text for later models from this
                // factory.
                if (isHasVideo) {
                    selectorStyle?.selectMainStyle?.selectText = "完成"
                } else {
                    selectorStyle?.selectMainStyle?.selectText = mContext?.getString(R.string.ps_send_num)
                }
                false
            }

        return selectionModel
    }

    /**
     * listview is handed to the zoom effect, and listener receives the preview's external events.
     * This model shares the style and engines with the gallery models but sets no permission or
     * thumbnail listeners.
     */
    fun createPhotoPreview(listview:ViewGroup, listener:OnExternalPreviewEventListener): PictureSelectionPreviewModel{

        val photoPreview= PictureSelector.create(mContext)
            .openPreview()
            .setImageEngine(imageEngine)
            .setVideoPlayerEngine(videoPlayerEngine) //播放器--视频播放页用到
            .setSelectorUIStyle(selectorStyle)
            .isAutoVideoPlay(true)
            .isLoopAutoVideoPlay(false)
            .isPreviewFullScreenMode(true)
            .isVideoPauseResumePlay(true)
            .isPreviewZoomEffect(true, listview)
            .setExternalPreviewEventListener(listener)

        return photoPreview
    }


    /**
     * targetPath comes from getVideoThumbnailDir, which ends with a separator, so each file name
     * is simply appended to it.
     */
    private class MeOnVideoThumbnailEventListener internal constructor(targetPath: String) :
        OnVideoThumbnailEventListener {
        private val targetPath: String

        init {
            this.targetPath = targetPath
        }

        override fun onVideoThumbnail(
            context: Context,
            videoPath: String,
            call: OnKeyValueResultCallbackListener
        ) {
            // Glide loads the video path as a Bitmap asynchronously, and the result reaches the
            // library only later, through call in one of the two callbacks below.
            Glide.with(context)
                .asBitmap()
                .load(videoPath)
                .into(object : SimpleTarget<Bitmap>() {

                    override fun onResourceReady(
                        resource: Bitmap,
                        glideAnimation: Transition<in Bitmap>?
                    ) {
                        // The frame is first compressed in memory as JPEG at quality 60, and then
                        // the bytes are written to disk in a single write.
                        val outputStream = ByteArrayOutputStream()
                        // 简单的质量压缩
                        resource?.compress(Bitmap.CompressFormat.JPEG, 60, outputStream)
                        // outputFile stays null if creating or writing the file throws an
                        // IOException, so the callback then receives a null path for this video.
                        var outputFile: String? = null
                        var fos: FileOutputStream?=null
                        try {
                            // 创建目标文件
                            val imageFile = File(
                                targetPath,
                                "thumbnails_" + System.currentTimeMillis() + ".jpg"
                            )
                            fos = FileOutputStream(imageFile)
                            fos.write(outputStream.toByteArray())
                            fos.flush()
                            outputFile = imageFile.absolutePath
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } finally {
                            // Both streams are closed in finally, whether or not the write
                            // succeeded.
                            PictureFileUtils.close(fos)
                            PictureFileUtils.close(outputStream)
                        }
                        // 回调
                        call.onCallback(videoPath, outputFile)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // When Glide clears the target, the video is reported with an empty path
                        // instead of a file.
                        call.onCallback(videoPath, "")
                    }
                })
        }

    }

    /**
     * The message is chosen from the first entry of permissionArray only: camera, then record
     * audio, and anything else is treated as storage. An empty array throws an IndexOutOfBounds
     * exception at the first comparison.
     */
    private class MeOnPermissionDeniedListener : OnPermissionDeniedListener {
        override fun onDenied(
            fragment: Fragment, permissionArray: Array<String>, requestCode: Int,
            call: OnCallbackListener<Boolean>
        ) {
            var content: String=""
            when {
                TextUtils.equals(
                    permissionArray[0],
                    PermissionConfig.CAMERA[0]
                ) -> {
                    content = "缺少相机权限\n可能会导致不能使用摄像头功能"
                }
                TextUtils.equals(
                    permissionArray[0],
                    android.Manifest.permission.RECORD_AUDIO
                ) -> {
                    content = "缺少录音权限\n访问您设备上的音频、媒体内容和文件"
                }
                else -> {
                    content = "缺少存储权限\n访问您设备上的照片、媒体内容和文件"
                }
            }
            val dialog: RemindDialog = RemindDialog.buildDialog(fragment.context, content)
            dialog.setButtonText("去设置")
            dialog.setButtonTextColor(-8552961)
            dialog.setContentTextColor(-13421773)
            // The click opens the app's settings page and passes the original requestCode along,
            // then closes the dialog.
            dialog.setOnDialogClickListener { v ->

                // 跳转权限设置页
                PermissionUtil.goIntentSetting(fragment, requestCode)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * This class is inner because it calls the outer add and remove methods, which rely on
     * TAG_EXPLAIN_VIEW. The description is shown when the library requests a permission and
     * removed on onDismiss.
     */
    private inner class MeOnPermissionDescriptionListener : OnPermissionDescriptionListener {
        override fun onPermissionDescription(
            fragment: Fragment,
            permissionArray: Array<String>
        ) {
            val requireView: View = fragment.requireView()
            (requireView as? ViewGroup)?.apply {
                // The first argument is always false, so the description takes the
                // ConstraintLayout branch and is placed below title_bar.
                addPermissionDescription(false, this, permissionArray)
            }

        }

        override fun onDismiss(fragment: Fragment) {
            // This path casts directly, so here the fragment's root view must be a ViewGroup or a
            // ClassCastException is thrown.
            removePermissionDescription(fragment.requireView() as ViewGroup)
        }
    }

    /**
     * Builds a text view whose first line is the title and whose second line explains the use,
     * styles the title, and adds the view to viewGroup. isHasSimpleXCamera picks RelativeLayout
     * params placed below the status bar, or ConstraintLayout params placed below R.id.title_bar.
     */
    private fun addPermissionDescription(
        isHasSimpleXCamera: Boolean,
        viewGroup: ViewGroup,
        permissionArray: Array<String>
    ) {
        val margins = DensityUtil.dip2px(viewGroup.context, 10f)
        val padding = DensityUtil.dip2px(viewGroup.context, 15f)
        val tvPermissionDescription = MediumBoldTextView(viewGroup.context)
        tvPermissionDescription.tag = TAG_EXPLAIN_VIEW
        tvPermissionDescription.textSize = 14f
        tvPermissionDescription.setTextColor(Color.parseColor("#333333"))
        tvPermissionDescription.setPadding(margins, padding, margins, padding)
        var titleContent: String
        var descriptionContent: String
        // Only the first permission decides the text, and the audio text also varies with
        // isHasSimpleXCamera.
        when {
            TextUtils.equals(
                permissionArray[0],
                PermissionConfig.CAMERA[0]
            ) -> {
                titleContent = "相机权限使用说明"
                // trimIndent removes the common indentation and the blank first and last lines, so
                // the text begins with titleContent. That keeps the spans from 0 to the title
                // length exactly on the title line.
                descriptionContent = """
                $titleContent
                用户app用于拍照/录视频
                """.trimIndent()
            }
            TextUtils.equals(
                permissionArray[0],
                android.Manifest.permission.RECORD_AUDIO
            ) -> {
                if (isHasSimpleXCamera) {
                    titleContent = "麦克风权限使用说明"
                    descriptionContent = """
                    $titleContent
                    用户app用于录视频时采集声音
                    """.trimIndent()
                } else {
                    titleContent = "录音权限使用说明"
                    descriptionContent = """
                    $titleContent
                    用户app用于采集声音
                    """.trimIndent()
                }
            }
            else -> {
                titleContent = "存储权限使用说明"
                descriptionContent = """
                $titleContent
                用户app写入/下载/保存/读取/修改/删除图片、视频、文件等信息
                """.trimIndent()
            }
        }
        val spannableBuilder = SpannableStringBuilder(descriptionContent)
        // Both spans cover the range from 0 up to, but not including, titleContent.length. For an
        // 8-character title that is characters 0 to 7, which leaves the description line unstyled.
        spannableBuilder.setSpan(
            AbsoluteSizeSpan(DensityUtil.dip2px(viewGroup.context, 16f)), 0,
            titleContent.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableBuilder.setSpan(
            ForegroundColorSpan(-0xcccccd), 0,
            titleContent.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvPermissionDescription.text = spannableBuilder
        tvPermissionDescription.background =
            ContextCompat.getDrawable(
                viewGroup.context,
                R.drawable.ps_demo_permission_desc_bg);
        // The layout params type has to match the parent's layout class, so the flag must agree
        // with what viewGroup really is.
        if (isHasSimpleXCamera) {
            val layoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            layoutParams.topMargin =
                DensityUtil.getStatusBarHeight(viewGroup.context)
            layoutParams.leftMargin = margins
            layoutParams.rightMargin = margins
            viewGroup.addView(tvPermissionDescription, layoutParams)
        } else {
            val layoutParams =
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The view is anchored below the title_bar view, which must be a sibling inside this
            // same ConstraintLayout for the constraint to take effect.
            layoutParams.topToBottom = R.id.title_bar
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.leftMargin = margins
            layoutParams.rightMargin = margins
            viewGroup.addView(tvPermissionDescription, layoutParams)
        }
    }

    /**
     * Removes the first view that carries the tag, or does nothing if there is none. If the
     * description was added twice, each call removes only one copy.
     */
    private fun removePermissionDescription(viewGroup: ViewGroup) {
        val viewWithTag = viewGroup.findViewWithTag<View>(TAG_EXPLAIN_VIEW)

        (viewWithTag
            ?.apply {
                viewGroup.removeView(viewWithTag)
            })
    }


    /**
     * Builds the main, title bar and bottom bar styles and installs them into selectorStyle. Every
     * colour and string here is resolved through mContext, so mContext must already be set.
     */
    private fun setSelectorStyle() {
        val mSelectMainStyle = SelectMainStyle()
        mSelectMainStyle.isSelectNumberStyle = true
        mSelectMainStyle.isPreviewSelectNumberStyle = false
        mSelectMainStyle.isPreviewDisplaySelectGallery = true
        mSelectMainStyle.selectBackground = R.drawable.ps_default_num_selector
        mSelectMainStyle.previewSelectBackground = R.drawable.ps_preview_checkbox_selector
        mSelectMainStyle.selectNormalBackgroundResources = R.drawable.ps_select_complete_normal_bg
        mSelectMainStyle.selectNormalTextColor = ContextCompat.getColor(mContext!!, R.color.ps_color_53575e)
        mSelectMainStyle.selectNormalText = mContext?.getString(R.string.ps_send)
        mSelectMainStyle.adapterPreviewGalleryBackgroundResource = R.drawable.ps_preview_gallery_bg
        mSelectMainStyle.adapterPreviewGalleryItemSize = DensityUtil.dip2px(mContext!!, 52f)
        mSelectMainStyle.previewSelectText = mContext?.getString(R.string.ps_select)
        mSelectMainStyle.previewSelectTextSize = 14
        mSelectMainStyle.previewSelectTextColor = ContextCompat.getColor(mContext!!, R.color.ps_color_white)
        mSelectMainStyle.previewSelectMarginRight = DensityUtil.dip2px(mContext!!, 6f)
        mSelectMainStyle.selectBackgroundResources = R.drawable.ps_select_complete_bg
        // This is the default text that the select filters restore for items that are not videos.
        mSelectMainStyle.selectText = mContext?.getString(R.string.ps_send_num)
        mSelectMainStyle.selectTextColor = ContextCompat.getColor(mContext!!, R.color.ps_color_white)
        mSelectMainStyle.mainListBackgroundColor = ContextCompat.getColor(mContext!!, R.color.ps_color_black)
        mSelectMainStyle.isCompleteSelectRelativeTop = true
        mSelectMainStyle.isPreviewSelectRelativeBottom = true
        mSelectMainStyle.isAdapterItemIncludeEdge = false


        // 头部TitleBar 风格
        val mTitleBarStyle = TitleBarStyle()
        mTitleBarStyle.isHideCancelButton = true
        mTitleBarStyle.isAlbumTitleRelativeLeft = true
        mTitleBarStyle.titleAlbumBackgroundResource = R.drawable.ps_album_bg
        mTitleBarStyle.titleDrawableRightResource = R.drawable.ps_ic_grey_arrow
        mTitleBarStyle.previewTitleLeftBackResource = R.drawable.ps_ic_normal_back


        // 底部NavBar 风格
        val mBottomNavBarStyle = BottomNavBarStyle()
        mBottomNavBarStyle.bottomPreviewNarBarBackgroundColor = ContextCompat.getColor(mContext!!, R.color.ps_color_half_grey)
        mBottomNavBarStyle.bottomPreviewNormalText = mContext?.getString(R.string.ps_preview)
        mBottomNavBarStyle.bottomPreviewNormalTextColor = ContextCompat.getColor(mContext!!, R.color.ps_color_9b)
        mBottomNavBarStyle.bottomPreviewNormalTextSize = 16
        mBottomNavBarStyle.isCompleteCountTips = false
        mBottomNavBarStyle.bottomPreviewSelectText = mContext?.getString(R.string.ps_preview_num)
        mBottomNavBarStyle.bottomPreviewSelectTextColor = ContextCompat.getColor(mContext!!, R.color.ps_color_white)

        // The three parts are attached only after each one is fully filled in, and each part
        // replaces any earlier style of the same kind.
        selectorStyle!!.titleBarStyle =mTitleBarStyle
        selectorStyle!!.bottomBarStyle=mBottomNavBarStyle
        selectorStyle!!.selectMainStyle=mSelectMainStyle
    }


    /**
     * Returns the "Thumbnail" folder under the app's external files directory, creating it if it
     * is missing, and adds a trailing separator. getExternalFilesDir can return null when shared
     * storage is unavailable, and the !! then throws. This runs each time a gallery model is
     * built.
     */
    private fun getVideoThumbnailDir():String{
        val targetFile: File = File(mContext?.getExternalFilesDir("")!!.getAbsolutePath(), "Thumbnail")
        if (!targetFile.exists()) {
            targetFile.mkdirs()
        }
        return targetFile.absolutePath + File.separator
    }



}
