/*
 * Lets a user edit nickname, introduction and avatar, then saves only the fields that changed to
 * the profile service. An avatar change runs as a chain of activity results. The popup picks
 * gallery or camera, and both return under REQUEST_PHOTO. handleActivityResult passes a file path
 * to toCropPhoto, and the crop result triggers updateUserAvatar, which compresses the cropped
 * file. Submit uploads the compressed file, swaps headImgPath for the returned address and calls
 * saveUserInfo, which compares each field with the values loaded in initData. On success the new
 * values go to shared preferences, which initData reads back as defaults next time.
 */
package com.pet.business.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.FileProvider

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult

import com.cheyaoshi.cropimage.Crop
import com.hello.pet.R
import com.hello.pet.media.tool.WaterMarkManager
import com.hello.pet.support.utils.PetPermissionDialogs
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.permission.PermissionSettingHelper
import com.cytavel.bundlelibrary.util.UriUtils
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.load
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.utils.FileUtils2
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.postcard.service.IPostcardPublishService
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopListener
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup
import com.cytavel.userbundle.utils.AccountStatusUtils
import com.pet.business.repo.PetNetClient
import com.pet.business.repo.request.UpdateProfileRequest
import com.pet.virtual.main.toast
import com.yanzhenjie.permission.AndPermission

import java.io.File
import java.util.UUID

import kotlinx.android.synthetic.main.login_new_user_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import top.zibin.luban.OnCompressListener
import top.zibin.luban.Luban

class LoginUserAvatarActivity : BaseActivity() {

    /**
     * Each permission field holds a single permission name: the gallery flow asks for storage read
     * and the camera flow for the camera.
     */
    internal val cameraNecessaryPermissions = Manifest.permission.CAMERA
    internal val photoNecessaryPermissions = Manifest.permission.READ_EXTERNAL_STORAGE
    /**
     * One request code serves both the gallery pick and the camera capture; handleActivityResult
     * tells them apart only by whether the result carries a data Uri.
     */
    private val REQUEST_PHOTO = 9329
    private val USER_IMAGE_NAME = "headImg"
    private val CAMERA_IMAGE_NAME = "cameraImg"
    /**
     * For a camera capture this is the output Uri handed to the camera app; toCropPhoto later
     * overwrites it with the crop input Uri.
     */
    private var imageUri: Uri? = null
    /**
     * File path behind imageUri for a capture, used when UriUtils.getPath cannot resolve the
     * returned Uri.
     */
    private var currentPhotoPath: String? = null
    /**
     * nickName and userIntroduction are the baselines loaded in initData; saveUserInfo sends a
     * field only when the edited text differs from them.
     */
    private var nickName: String? = null
    private var userIntroduction: String? = null
    private var headImgUrl: String? = null
    /**
     * Holds the current avatar: first the loaded address, then the crop output path, and after a
     * successful upload the remote address.
     */
    private var headImgPath: String? = null
    /**
     * Snapshot of the avatar as loaded, used to detect whether the avatar changed and restored
     * when no new compressed file exists.
     */
    private var tempHeadImgPath: String? = null
    /**
     * Set only when compression of a cropped image succeeds; null means submit saves without
     * uploading an avatar.
     */
    private var compressFilePath: String? = null
    /**
     * Source tag from the launch intent, attached to every click event and sent as "" when absent.
     */
    private var mFromSource: String? = ""

    companion object {
        const val USER_NICKNAME = "USER_NICKNAME"
        /**
         * Preference key set to true after a successful save.
         */
        const val UPDATE_AVATAR_INFO = "key_miaowa_update_avatar_info"

        //头像地址
        const val USER_AVATAR = "USER_AVATAR"
        const val USER_DESCRIPTION = "USER_DESCRIPTION"
        const val SOURCE = "SOURCE"
        const val URL_USER_AVATAR = "/login/userAvatar"

        /**
         * Passes only nickname and avatar, so initData falls back to stored preferences for the
         * introduction and mFromSource stays null.
         */
        fun openActivity(context: Context, nickName: String?, avatar: String?) {
            val intent = Intent(context, LoginUserAvatarActivity::class.java)
            intent.putExtra(USER_NICKNAME, nickName)
            intent.putExtra(USER_AVATAR, avatar)
            context.startActivity(intent)
        }
    }

    override fun getContentView() = R.layout.login_new_user_info

    /**
     * initView runs before initData, so the text watchers are already attached when the loaded
     * nickname and introduction are filled in, and the clear buttons appear for non-empty values.
     */
    override fun init() {
        initView()
        initData()
        trackPageViewEvent()
    }

    /**
     * Each value prefers the intent extra and falls back to the "sp_miaowa_shareinfo" preferences
     * that saveUserInfo writes on success; an empty string counts as missing.
     */
    private fun initData() {
        try {
            nickName = intent.getStringExtra(USER_NICKNAME)
            userIntroduction = intent.getStringExtra(USER_DESCRIPTION)
            mFromSource = intent.getStringExtra(SOURCE)
        } catch (e: Exception) {
        }

        if (TextUtils.isEmpty(nickName)) {
            nickName = SharedPrefs.getInstance(this, "sp_miaowa_shareinfo").getString("key_miaowa_nickname_info")
        }
        userNickName.setText(nickName)
        if (TextUtils.isEmpty(userIntroduction)) {
            userIntroduction = SharedPrefs.getInstance(this, "sp_miaowa_shareinfo").getString("key_miaowa_discription_info", "")
        }
        etUserIntroduction.setText(userIntroduction)
        headImgPath = intent.getStringExtra(USER_AVATAR)
        if (TextUtils.isEmpty(headImgPath)) {
            headImgPath = SharedPrefs.getInstance(this, "sp_miaowa_shareinfo").getString("key_miaowa_avatar_info")
        }
        headImgPath?.let {
            userHeadImg.load(it)
        }
        // Taken after the fallback, so the baseline is the avatar actually shown.
        tempHeadImgPath = headImgPath
    }

    private fun initView() {

        login_submit.paint.isFakeBoldText = true
        // Submit first uploads a pending avatar, if any, and the save itself happens in the upload
        // callback, so the screen stays open until the network answers.
        login_submit.setOnClickListener {
            uploadAvatarFile()
            saveClickEvent()
        }

        login_cancel.setOnClickListener {
            finish()
            laterClickEvent()
        }

        // The popup picks between gallery and camera; when the permission is missing, an
        // explanation dialog comes first, and its first callback continues to the permission
        // request while the second does nothing.
        userHeadImg.setOnClickListener {
            val userCameraPop = UserCameraPopup(this)
            userCameraPop.setBackgroundColor(resources.getColor(R.color.hint_clickimage_background_color))
            userCameraPop.setTitle("请选择").setUserCameraPopClickListener(object : UserCameraPopListener {
                override fun onPopPhotoClick() {
                    userCameraPop.dismiss()
                    if (!AndPermission.hasPermissions(this@LoginUserAvatarActivity, photoNecessaryPermissions)) {
                        PetPermissionDialogs.showCameraServiceDialog(this@LoginUserAvatarActivity, "「街猫」申请存储权限", "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片", {
                            photoPermission()
                        }, {
                        })
                    } else {
                        photoPermission()
                    }
                }

                override fun onPopCameraClick() {
                    userCameraPop.dismiss()
                    if (!AndPermission.hasPermissions(this@LoginUserAvatarActivity, cameraNecessaryPermissions)) {
                        PetPermissionDialogs.showCameraServiceDialog(this@LoginUserAvatarActivity, "「街猫」申请授权相机权限", "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片、守护人直播画面", {
                            cameraPermission()
                        }, {
                        })
                    } else {
                        cameraPermission()
                    }
                }
            }).showPopupWindow()
        }
        // The clear buttons empty their field; hiding them here matches what the text watchers do
        // for empty text.
        nicknameClose.setOnClickListener {
            userNickName.setText("")
            nicknameClose.visibility = View.GONE
        }
        introductionClose.setOnClickListener {
            etUserIntroduction.setText("")
            introductionClose.visibility = View.GONE
        }

        userNickName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Visibility follows the field's content on every change, including text set by
            // initData and by the clear buttons.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (userNickName.text?.isNotEmpty() == true) {
                    nicknameClose.visibility = View.VISIBLE
                } else {
                    nicknameClose.visibility = View.GONE
                }
            }
        })

        etUserIntroduction.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (etUserIntroduction.text?.isNotEmpty() == true) {
                    introductionClose.visibility = View.VISIBLE
                } else {
                    introductionClose.visibility = View.GONE
                }
            }
        })
        backIv.setOnClickListener {
            finish()
            backClickEvent()
        }
    }

    /**
     * When storage access is permanently denied, a dialog leads to system settings and its
     * callback checks the permission again on return; a plain denial ends in
     * onPhotoPermissionFailed, which does nothing.
     */
    internal fun photoPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(photoNecessaryPermissions)
                .onGranted { onPhotoPermissionSuccess() }
                .onDenied { permissions ->
                    if (AndPermission.hasAlwaysDeniedPermission(this@LoginUserAvatarActivity, photoNecessaryPermissions)) {
                        PermissionSettingHelper.showSettingDialog(this@LoginUserAvatarActivity, permissions, {
                            if (AndPermission.hasPermissions(this@LoginUserAvatarActivity, photoNecessaryPermissions)) {
                                onPhotoPermissionSuccess()
                            } else {
                                onPhotoPermissionFailed()
                            }
                        }, null, true)
                    } else {
                        onPhotoPermissionFailed()
                    }
                }
                .start()
    }

    private fun onPhotoPermissionSuccess() {
        //相册授权成功
        startSystemImageCaptureView()
    }

    private fun onPhotoPermissionFailed() {
    }

    /**
     * ACTION_PICK on the external image collection returns the chosen image's content Uri in the
     * result data; if no app can handle the intent, the exception is caught and the tap has no
     * effect.
     */
    private fun startSystemImageCaptureView() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        intent.type = "image/*"
        try {
            startActivityForResult(intent, REQUEST_PHOTO)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Unlike photoPermission, this checks the permission itself first and opens the camera
     * directly when it is already granted.
     */
    internal fun cameraPermission() {

        if (!AndPermission.hasPermissions(this, cameraNecessaryPermissions)) {
            AndPermission.with(this)
                    .runtime()
                    .permission(cameraNecessaryPermissions)
                    .onGranted { onCameraPermissionSuccess() }
                    .onDenied { permissions ->
                        if (AndPermission.hasAlwaysDeniedPermission(this@LoginUserAvatarActivity, cameraNecessaryPermissions)) {
                            PermissionSettingHelper.showSettingDialog(this@LoginUserAvatarActivity, permissions, {
                                if (AndPermission.hasPermissions(this@LoginUserAvatarActivity, cameraNecessaryPermissions)) {
                                    onCameraPermissionSuccess()
                                } else {
                                    onCameraPermissionFailed()
                                }
                            }, null, true)
                        } else {
                            onCameraPermissionFailed()
                        }
                    }
                    .start()
        } else {
            onCameraPermissionSuccess()
        }

    }

    private fun onCameraPermissionSuccess() {
        //相机授权成功
        startSystemCameraView()
    }

    private fun onCameraPermissionFailed() {
    }

    /**
     * A fresh name per capture (image dir + "cameraImg" + random UUID + ".png") keeps earlier
     * captures from being overwritten; the grant flags let the camera app write to the content Uri
     * passed as EXTRA_OUTPUT.
     */
    private fun startSystemCameraView() {
        try {
            val path = FileUtils2.getImageDir(this@LoginUserAvatarActivity) + CAMERA_IMAGE_NAME + UUID.randomUUID() + ".png"
            imageUri = getUriForFile(this, File(path))
            currentPhotoPath = path

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(intent, REQUEST_PHOTO)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * From API 24 a content Uri from FileProvider is used, while older versions use a plain file
     * Uri; any exception is logged and yields null, which then reaches the camera intent as its
     * output.
     */
    private fun getUriForFile(context: Context, file: File?): Uri? {
        if (file == null) {
            return null
        }
        var uriForFile: Uri? = null
        try {
            uriForFile = if (Build.VERSION.SDK_INT >= 24) {
                getUriForFile24(context, file)
            } else {
                Uri.fromFile(file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return uriForFile
    }

    /**
     * The authority passed is the app's package name, so it must match a declared FileProvider's
     * authority; otherwise FileProvider throws and getUriForFile returns null.
     */
    private fun getUriForFile24(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context,
                context.applicationInfo.packageName,
                file)
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled crop leaves headImgPath pointing at
     * the crop output path; uploadAvatarFile restores it when no compressed file exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PHOTO) {
                handleActivityResult(requestCode, resultCode, data)
            } else if (requestCode == Crop.REQUEST_CROP) {
                // result of the crop screen
                showLoading(getString(R.string.update_person_head_image))
                // Loading is shown before compression and hidden by either Luban callback or by
                // the catch.
                updateUserAvatar()
            }
        }
    }

    /**
     * Compresses the cropped image at headImgPath into the image directory; only onSuccess records
     * compressFilePath, so a failed compression keeps the previous value, either null or an
     * earlier compressed file.
     */
    private fun updateUserAvatar() {

        try {
            Luban.with(this)
                    .load(headImgPath)
                    .setTargetDir(FileUtils2.getImageDir(this))
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {}

                        override fun onSuccess(index: Int, compressFile: File?) {
                            // The compression callback can arrive after the screen has closed;
                            // returning early avoids touching views of a finished activity.
                            if (checkActivityClose()) return
                            hideLoading()
                            // The local compressed path is stored for the account and shown at
                            // once, before any upload.
                            AccountStatusUtils.saveAvatarPath(compressFile?.path)
                            userHeadImg.load(compressFile?.path)
                            compressFilePath = compressFile?.path
                        }

                        override fun onError(index: Int, e: Throwable?) {
                            e?.printStackTrace()
                            hideLoading()
                        }
                    })
                    .launch()
        } catch (e: Exception) {
            // A failure while setting up compression is reported as an exposure event, and the
            // dialog is hidden so the screen does not stay blocked.
            val petNetErrorEvent = ExposeEvent("usr", "usr_info", "usr_head_image", "usr_head_image", 1)
            UbtTracker.getInstance().track(petNetErrorEvent)
            hideLoading()
        }
    }

    /**
     * No compressed file means no avatar change for this save: headImgPath is reset to the loaded
     * value, so a crop path left by a cancelled crop or failed compression is never sent.
     */
    private fun uploadAvatarFile() {
        if (compressFilePath == null) {
            headImgPath = tempHeadImgPath
            saveUserInfo()
        } else {
            uploadUserAvatarFile(compressFilePath, { url ->
                // the profile keeps the uploaded address, not the phone's file
                headImgPath = url
                saveUserInfo()
            }, {
                toast("头像上传失败")
            })
        }
    }

    /**
     * Example: with nickname "A" loaded and unchanged, an edited introduction and no new avatar,
     * the request carries avatar null, nickname null and only description set.
     */
    private fun saveUserInfo() {
        if (TextUtils.isEmpty(userNickName.text.toString())) {
            toast("昵称不能为空")
            return
        }
        // headImgPath equals tempHeadImgPath unless an upload replaced it with the remote address,
        // so only a newly uploaded avatar is sent.
        val imgPath = if (tempHeadImgPath == headImgPath) {
            null
        } else {
            headImgPath
        }
        EasyBikeLog.debug("login--> imgPath=$imgPath")
        val nickNameData = if (nickName == userNickName.text.toString()) {
            null
        } else {
            userNickName.text.toString()
        }
        EasyBikeLog.debug("login--> nickName=$nickNameData")
        EasyBikeLog.debug("login--> userIntroduction=$userIntroduction")
        val desc = if (userIntroduction == etUserIntroduction.text.toString()) {
            null
        } else {
            etUserIntroduction.text.toString()
        }
        EasyBikeLog.debug("login--> desc=$desc")
        // The request is awaited inside coroutine and its result handled on the main thread, since
        // the handling reads the text fields and finishes the activity.
        coroutine.launch {
            val response = PetNetClient.fetchPetService().updateProfile(
                            UpdateProfileRequest().apply {
                                avatar = imgPath
                                nickname = nickNameData
                                description = desc
                            }).awaitHiResponse()
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    // All current field values are stored, not just the changed ones, so initData
                    // shows them as defaults next time.
                    SharedPrefs.getInstance(this@LoginUserAvatarActivity, "sp_miaowa_shareinfo").putString2("key_miaowa_nickname_info", userNickName.text.toString())
                    SharedPrefs.getInstance(this@LoginUserAvatarActivity, "sp_miaowa_shareinfo").putString2("key_miaowa_avatar_info", headImgPath)
                    SharedPrefs.getInstance(this@LoginUserAvatarActivity, "sp_miaowa_shareinfo").putString2("key_miaowa_discription_info", etUserIntroduction.text.toString())
                    SharedPrefs.getInstance(this@LoginUserAvatarActivity, "sp_miaowa_shareinfo").putBoolean2(UPDATE_AVATAR_INFO, true)
                    WaterMarkManager.getInstance().clearOldWaterMarkFiles(this@LoginUserAvatarActivity.applicationContext)
                    // The watermark is rebuilt with nickNameData, which is null when the nickname
                    // did not change.
                    WaterMarkManager.getInstance().updateWaterMarkByUserInfo(DbAccessorManager.getInstance().userAccessor.userId, nickNameData)
                    finish()
                } else {
                    // On failure the screen stays open with the edits, so the user can press
                    // submit again.
                    toast(response.msg)
                }
            }
        }

    }

    /**
     * Used by asynchronous callbacks to skip UI work once the activity is finishing or destroyed.
     */
    private fun checkActivityClose(): Boolean {
        return isDestroyed || isFinishing
    }

    /**
     * The two checks at the top repeat what onActivityResult already ensured, so a direct call
     * with another request or result code returns without effect.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_PHOTO) {
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // A gallery pick delivers its Uri in data; otherwise the capture's own imageUri is
        // resolved. In both branches an empty resolved path falls back to currentPhotoPath, which
        // is null if no capture was started in this activity instance.
        if (data != null && data.data != null) {

            val path = UriUtils.getPath(this@LoginUserAvatarActivity, data.data)

            if (TextUtils.isEmpty(path)) {
                toCropPhoto(currentPhotoPath)
            } else {
                toCropPhoto(path)
            }
        } else {
            imageUri?.let {
                val path = UriUtils.getPath(this@LoginUserAvatarActivity, imageUri)
                if (TextUtils.isEmpty(path)) {
                    toCropPhoto(currentPhotoPath)
                } else {
                    toCropPhoto(path)
                }
            }
        }
    }


    /**
     * The crop reads the chosen file and writes to a new "headImg" + UUID + ".png" file in the
     * image directory; headImgPath switches to that output before the crop screen opens, and its
     * result returns under Crop.REQUEST_CROP.
     */
    private fun toCropPhoto(path: String?) {
        try {
            imageUri = Uri.fromFile(File(path))
            headImgPath = FileUtils2.getImageDir(this@LoginUserAvatarActivity) + USER_IMAGE_NAME + UUID.randomUUID() + ".png"
            Crop.getInstance()
                    .with(imageUri)
                    .output(Uri.fromFile(File(headImgPath)))
                    .start(this@LoginUserAvatarActivity)
        } catch (e: Exception) {
            // A null path makes File throw here; the failure is only tracked, and no crop screen
            // opens.
            val petNetErrorEvent = ExposeEvent("usr", "usr_info", "usr_crop_image", "usr_crop_image", 1)
            UbtTracker.getInstance().track(petNetErrorEvent)
        }
    }

    /**
     * Cancelling coroutine stops a pending profile update so that its main-thread block does not
     * run on a destroyed screen; the page-out event pairs with the page-view event sent from init.
     */
    override fun onDestroy() {
        super.onDestroy()
        coroutine.cancel()
        trackPageViewOutEvent()
    }

    private fun trackPageViewEvent() {
        val pageViewEvent = PageViewEvent("miaowa", "miaowa_app_setprofile")
        UbtTracker.getInstance().track(pageViewEvent)
    }

    private fun trackPageViewOutEvent() {
        val pageViewOutEvent = PageViewOutEvent("miaowa", "miaowa_app_setprofile")
        UbtTracker.getInstance().track(pageViewOutEvent)
    }

    /**
     * The three click events differ only in the button id, and each carries the launch source.
     */
    private fun saveClickEvent() {
        val clickButtonEvent = ClickButtonEvent("miaowa", "miaowa_app_setprofile", "miaowa_app_setprofile_save")
        clickButtonEvent.putBusinessInfo("source", mFromSource ?: "")
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    private fun laterClickEvent() {
        val clickButtonEvent = ClickButtonEvent("miaowa", "miaowa_app_setprofile", "miaowa_app_setprofile_later")
        clickButtonEvent.putBusinessInfo("source", mFromSource ?: "")
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    private fun backClickEvent() {
        val clickButtonEvent = ClickButtonEvent("miaowa", "miaowa_app_setprofile", "miaowa_app_setprofile_back")
        clickButtonEvent.putBusinessInfo("source", mFromSource ?: "")
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    /**
     * Uploads through the publish service that the router finds, under the "avatar" type; a null
     * path fails at once, and if no service is registered nothing runs and neither callback fires.
     */
    private fun uploadUserAvatarFile(originFilePath: String?, success: (String) -> Unit = {}, error: () -> Unit = {}) {
        if (originFilePath == null) {
            error()
            return
        }
        HelloRouter.getService(IPostcardPublishService::class.java)?.run {
            uploadFileToOSS(this@LoginUserAvatarActivity, "avatar", originFilePath, object : UploadStateListener {
                override fun onUploadProgress(currentSize: Long, totalSize: Long, progress: Int) {
                }

                override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {
                }

                // path is the uploaded file's address; the upload answers on a background thread.
                override fun uploadSuccess(path: String) {
                    runOnUiThread { success(path) }
                }

                override fun uploadFailure(e: Exception) {
                    runOnUiThread { error() }
                }
            })
        }
    }
}
