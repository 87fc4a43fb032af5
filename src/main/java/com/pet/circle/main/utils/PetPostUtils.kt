/*
 * Static helpers for the post flow: reading a stored user id, putting storage access behind an
 * explanatory dialog, and reading a video's length. The two permission helpers take callbacks
 * instead of returning a result. Both do nothing at all when the context is not an Activity, so
 * neither next nor cancel runs then. getVideoDuration is synchronous and hands its result to the
 * callback before it returns.
 */
package com.pet.circle.main.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import androidx.core.content.ContextCompat
import com.hello.pet.support.utils.PetPermissionDialogs
import com.cytavel.publicbundle.storage.SharedPrefs
import com.yanzhenjie.permission.AndPermission

object PetPostUtils {

    /**
     * 获取用户id
     * @param context Context
     * @return String?
     */
    fun userId(context: Context) =
        SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")

    /**
     * 获取读写权限
     * @param context Context
     */
    fun checkPermissionDialog(context: Context, next:()->Unit, cancel:(()->Unit)?=null ) {
        // A non-Activity context falls through silently: no dialog is shown and no callback runs.
        if (context is Activity) {
            // Only the two legacy storage permissions decide whether the dialog appears; once both
            // are held, next runs at once without prompting.
            if (!AndPermission.hasPermissions(
                    context,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
            ) {
                PetPermissionDialogs.showCameraServiceDialog(
                    context,
                    "「街猫」申请存储权限",
                    "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片",
                    {
                        try {
                            // The request also lists the media read permissions. next runs from
                            // both onGranted and onDenied, so the caller continues either way and
                            // must check access itself. A rationale request is cancelled rather
                            // than resumed.
                            AndPermission.with(context).runtime()
                                .permission(
                                    "android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.READ_MEDIA_AUDIO",
                                    "android.permission.READ_MEDIA_VIDEO",
                                    "android.permission.READ_MEDIA_IMAGES"
                                )
                                .onGranted { next.invoke() }.onDenied { next.invoke() }
                                .rationale { _, _, callback ->
                                    callback.cancel()
                                }
                                .start()
                        } catch (e: Exception) {
                            // If building or starting the request throws, the flow still continues
                            // through next.
                            next.invoke()
                        }
                    },
                    {
                        cancel?.invoke()
                    })
            } else {
                next.invoke()
            }
        }
    }
    /**
     * 获取读写权限
     * @param context Context
     */
    fun checkPermissionDialog2(context: Context, next:()->Unit,confirm: () -> Unit, cancel:(()->Unit)?=null ) {
        if (context is Activity) {
            // Unlike checkPermissionDialog, this never requests anything: when access is missing,
            // the dialog's confirm action only runs confirm, leaving the request to the caller.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                next.invoke()
            } else {
                PetPermissionDialogs.showCameraServiceDialog(
                    context,
                    "「街猫」申请存储权限",
                    "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片",
                    { confirm.invoke() },
                    {
                        cancel?.invoke()
                    })
            }
        }
    }

    /**
     * Blocks the calling thread while the source is opened and read, then calls the callback on
     * that same thread.
     */
    fun getVideoDuration(videoUrl: String, callback: (Long) -> Unit) {
        val retriever = MediaMetadataRetriever()
        // Milliseconds as reported by the retriever; stays 0 when the source fails, the duration
        // key is absent or the text is not numeric.
        var duration = 0L
        try {
            // Set the data source
            retriever.setDataSource(videoUrl, HashMap())

            // Extract the duration
            val durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)

            // Convert the duration from String to Long
            if (durationText != null) {
                // toLong throws on non-numeric text, and the catch below turns that into the 0
                // result.
                duration = durationText.toLong()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release() // Always release resources in the finally block
        }
        // Pass the duration to the callback, 0 if it could not be read
        callback(duration)
    }

}
