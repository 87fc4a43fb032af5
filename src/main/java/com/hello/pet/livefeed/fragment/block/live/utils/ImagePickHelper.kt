/*
 * Lets the user take a photo or pick one from the gallery, crops it to 2:3 and can upload a file
 * as an avatar. The public entry points request the runtime permission through AndPermission, then
 * start the camera or the picker with one shared request code. The host forwards its result to
 * onActivityResult, which turns the result into a file path and starts the crop. The companion
 * holds capturePath, cameraUri and cropPath across these calls, so only one pick can be in flight
 * at a time. uploadAvatar sends a file through the router's postcard service and reports through
 * UploadCallback.
 */
package com.hello.pet.livefeed.fragment.block.live.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cheyaoshi.cropimage.Crop
import com.cytavel.bundlelibrary.permission.PermissionSettingHelper
import com.cytavel.bundlelibrary.util.UriUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.utils.FileUtils2
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.postcard.service.IPostcardPublishService
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.yanzhenjie.permission.AndPermission
import com.cytavel.publicbundle.utils.ScreenUtils as Utils
import java.io.File
import java.util.UUID

class ImagePickHelper {

    /**
     * Adapts two lambdas to UploadStateListener. On success it stores the uploaded path in
     * cropPath before calling success, so the success lambda can read it. Progress and task
     * callbacks are ignored.
     */
    class UploadCallback(
            private val error: () -> Unit,
            private val success: () -> Unit
    ) : UploadStateListener {

        override fun uploadSuccess(path: String) {
            ImagePicker.cropPath = path
            success()
        }

        override fun uploadFailure(e: Exception) {
            error()
        }

        override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {

        }

        override fun onUploadProgress(current: Long, total: Long, progress: Int) {

        }
    }

    companion object ImagePicker {

        val cameraPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val cameraPermission = Manifest.permission.CAMERA
        val recordAudioPermission = Manifest.permission.RECORD_AUDIO
        val storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE
        private val cameraImgPrefix = "cameraImg" //图片缓存文件名前缀
        private val headImgPrefix = "headImg"   //图片裁剪和压缩缓存文件名前缀
        val requestCode = 9329 //打开相机或图库请求码

        /**
         * Set by launchCamera and read back in onActivityResult, because a camera result carries
         * no data URI.
         */
        private var capturePath: String? = null //相机选择图片路径
        private var cameraUri: Uri? = null //相机选择图片
        var cropPath: String? = null //头像裁剪图片路径

        private fun onStoragePermissionGranted(context: Context, permissions: MutableList<String>) {
            openGallery(context)
        }

        /**
         * If storage access is permanently denied, a settings dialog is shown and its callback
         * checks the permission again. Otherwise the empty failure hook runs.
         */
        private fun onStoragePermissionDenied(context: Context, permissions: MutableList<String>) {
            if (AndPermission.hasAlwaysDeniedPermission(context, storagePermission)) {
                PermissionSettingHelper.showSettingDialog(context, permissions, {
                    recheckStoragePermission(context)
                }, null, true)
            } else {
                onStoragePermissionFailed()
            }
        }

        private fun recheckStoragePermission(context: Context) {
            if (AndPermission.hasPermissions(context, storagePermission)) {
                openGallery(context)
            } else {
                onStoragePermissionFailed()
            }
        }

        private fun onCameraPermissionGranted(context: Context, permissions: MutableList<String>) {
            openCamera(context)
        }

        private fun onCameraPermissionDenied(context: Context, permissions: MutableList<String>) {
            if (AndPermission.hasAlwaysDeniedPermission(context, cameraPermission)) {
                PermissionSettingHelper.showSettingDialog(context, permissions, {
                    recheckCameraPermission(context)
                }, null, true)
            } else {
                onCameraPermissionFailed()
            }
        }

        private fun recheckCameraPermission(context: Context) {
            if (AndPermission.hasPermissions(context, cameraPermission)) {
                openCamera(context)
            } else {
                onCameraPermissionFailed()
            }
        }

        /**
         * Always goes through AndPermission. This differs from the camera path, which skips the
         * request when the permission is already held.
         */
        fun openGalleryWithPermission(context: Context) {
            AndPermission.with(context)
                    .runtime().permission(storagePermission)
                    .onGranted { onStoragePermissionGranted(context, it)}
                    .onDenied { onStoragePermissionDenied(context,it) }
                    .start()
        }

        /**
         * When the camera permission is already granted, the camera opens at once with no request.
         */
        fun openCameraWithPermission(context: Context) {
            val hasCameraPermission = AndPermission.hasPermissions(context, cameraPermission)
            if (!hasCameraPermission) {
                AndPermission.with(context)
                        .runtime().permission(cameraPermission)
                        .onGranted { onCameraPermissionGranted(context, it) }
                        .onDenied { onCameraPermissionDenied(context, it)  }
                        .start()
            } else {
                openCamera(context)
            }
        }


        private fun onStoragePermissionFailed() {

        }

        private fun onCameraPermissionFailed() {

        }

        /**
         * 打开摄像头
         */
        private fun launchCamera(activity: Context) {
            // Any failure here, including a context that is not an Activity, is only printed, and
            // the camera does not start.
            try {
                // The random UUID gives each shot its own cache file, for example "cameraImg" +
                // uuid + ".png" under the cache dir.
                capturePath = FileUtils2.getCacheDirPath(activity) + cameraImgPrefix + UUID.randomUUID().toString() + ".png"
                cameraUri = activity?.toUri(File(capturePath))
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.addFlags(1)
                intent.addFlags(2)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                (activity as Activity).startActivityForResult(intent, requestCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns null for a null file or on any exception. The returns inside let leave toUri
         * itself.
         */
        private fun Context.toUri(file: File?): Uri? {
            return file?.let {
                try {
                    // From Android N a content URI is needed, so FileProvider is used; older
                    // versions get a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return getFileProviderUri(it)
                    } else {
                        return Uri.fromFile(it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                null
            }
        }

        private fun Context.getFileProviderUri(file: File): Uri? {
            // The authority passed is the app's package name. FileProvider.getUriForFile throws
            // when no provider is registered for it, and toUri turns that into null.
            return FileProvider.getUriForFile(this, applicationInfo.packageName, file)
        }

        private fun openCamera(context: Context) {
            launchCamera(context)
        }

        private fun openGallery(context: Context) {
            startGalleryIntent(context)
        }

        /**
         * 选择相册中的图片
         */
        private fun startGalleryIntent(activity: Context) {
            // The picker uses the same request code as the camera. onActivityResult tells the two
            // apart by whether the result carries a data URI.
            val photoPickIntent = Intent(Intent.ACTION_PICK)
            photoPickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            try {
                (activity as Activity).startActivityForResult(photoPickIntent, requestCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        //图片裁剪
        fun onActivityResult(context: Context, mRequestCode: Int, resultCode: Int, data: Intent?) {
            // Cancelled results and other request codes are ignored.
            if (mRequestCode != requestCode || resultCode != Activity.RESULT_OK) {
                return
            }
            // A gallery pick returns a content URI. If it cannot be resolved to a path, its content
            // is copied to a cache file and that file is used.
            if (data?.data != null) {
                val path = UriUtils.getPath(context, data.data) ?: ""
                if (TextUtils.isEmpty(path)) {
                    startCrop(context, copyToCache(context, data.data))
                } else {
                    startCrop(context, path)
                }
            } else {
                // This is the camera case. If UriUtils cannot map the saved URI to a path, which
                // can happen with a FileProvider URI, the path saved at capture time is cropped
                // directly.
                if (cameraUri != null) {
                    val path = UriUtils.getPath(context, cameraUri) ?: ""
                    if (TextUtils.isEmpty(path)) {
                        startCrop(context, capturePath)
                    } else {
                        startCrop(context, path)
                    }
                }
            }
        }

        /**
         * Returns null when the stream cannot be opened or the copy fails. startCrop then builds a
         * File from null, which throws into its catch.
         */
        private fun copyToCache(context: Context, uri: Uri): String? {
            return try {
                val file = File(FileUtils2.getCacheDirPath(context) + cameraImgPrefix + UUID.randomUUID().toString() + ".png")
                context.contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                } ?: return null
                file.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        //图片裁剪
        fun startCrop(activity: Context, path: String?) {
            try {
                // cameraUri now points at the crop input. cropPath is set to a fresh "headImg"
                // cache file that the crop will write. UploadCallback later replaces cropPath with
                // the uploaded path.
                cameraUri = Uri.fromFile(File(path))
                cropPath = FileUtils2.getCacheDirPath(activity) + headImgPrefix + UUID.randomUUID().toString() + ".png"
                Crop.getInstance()
                        .with(cameraUri)//输入图片路径
                        .output(Uri.fromFile(File(cropPath)))//输出图片路径
                        .withAspect(2, 3)//按 2:3 比例裁剪
                        .withMaxSize(Utils.getScreenWidth(activity), Utils.getScreenHeight(activity))//图片不超过屏幕尺寸
                        .start(activity as Activity)//启动裁剪
            } catch (e: Exception) {
                // Any failure to start the crop is only recorded as an expose event; the user is
                // not told.
                val event = ExposeEvent("usr", "usr_info", "usr_crop_image",
                        "usr_crop_image", 1)
                UbtTracker.getInstance().track(event)
            }
        }

        /**
         * A null path calls error at once. Otherwise the file is uploaded under the "avatar" key.
         * If the router returns no service, neither callback is called.
         */
        fun uploadAvatar(context: Context, localFilePath: String?, success: () -> Unit = {}, error: () -> Unit = {}) {
            localFilePath?.apply {
                HelloRouter.getService(IPostcardPublishService::class.java)?.uploadFileToOSS(
                        context,
                        "avatar",
                        localFilePath,
                        UploadCallback(error, success))
            } ?: run {
                error.invoke()
            }

        }


    }
}
