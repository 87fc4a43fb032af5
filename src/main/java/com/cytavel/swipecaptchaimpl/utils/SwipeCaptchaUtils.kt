/*
 * Turns captcha image data into Bitmaps off the main thread and offers small page and network
 * checks. Base64 text passes through convertBase64 to bytes, and getBitmap then decodes them with
 * BitmapFactory on an IO coroutine of the given AppScope. Raw bytes can instead go through
 * getImageBitMapJop, which runs getSyncBitmap's blocking Glide load on IO and hands back a
 * Deferred. Image failures give null instead of throwing.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.util.Base64
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.coroutine.AppScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class SwipeCaptchaUtils {

    companion object {
        /**
         * 在协程中把base64图片数据解析为bitmap
         */
        @JvmStatic
        suspend fun getBitmap(data: String, GlobalAppScope: AppScope): Bitmap? =
            suspendCancellableCoroutine { continuation ->

                GlobalAppScope.launch(Dispatchers.IO) {
                    val bytes = convertBase64(data)
                    continuation.resume(bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) })
                }
            }


        @JvmStatic
        fun convertBase64(base64Data: String): ByteArray? {
            // Empty input returns null before any decoding is tried.
            if (TextUtils.isEmpty(base64Data)) {
                return null
            }
            var bytes: ByteArray? = null
            try {
                // The PNG data-URI prefix is stripped first, so both bare Base64 and prefixed
                // strings decode. Any other text that is not valid Base64 throws here, is logged,
                // and leaves the result null.
                bytes = Base64.decode(
                    base64Data.replace("data:image/png;base64,", ""),
                    Base64.DEFAULT
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return bytes
        }

        @JvmStatic
        fun getImageBitMapJop(
            mContext: Activity,
            coroutine: AppScope,
            imageByteArray: ByteArray
        ): Deferred<Bitmap?> {
            // The caller awaits the Deferred for the Bitmap; cancelling the scope cancels this
            // job.
            return coroutine.async(Dispatchers.IO) { getSyncBitmap(imageByteArray, mContext) }
        }

        fun getSyncBitmap(byteArray: ByteArray, context: Context): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                // submit().get() blocks the current thread until Glide finishes, so this belongs
                // off the main thread, as in getImageBitMapJop. Any exception leaves the result
                // null.
                bitmap = Glide.with(context).asBitmap().load(byteArray).submit().get()
            } catch (e: Exception) {

            }

            return bitmap
        }

        /**
         * 检测当前页面是否销毁
         */
        @JvmStatic
        fun checkActivityClose(mActivity: Activity): Boolean {
            // True once the page is finishing or destroyed, so callers can skip UI work on a dead
            // Activity.
            return mActivity.isDestroyed || mActivity.isFinishing
        }
        /**
         * 判断是否有网络链接
         */
        fun isNetConnected(context: Context): Boolean {

            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivityManager != null) {
                // activeNetworkInfo is null when no network is active, and true needs both
                // isConnected and a CONNECTED state.
                val connectivityInfo = connectivityManager.activeNetworkInfo
                if (connectivityInfo != null && connectivityInfo.isConnected) {
                    if (connectivityInfo.state == NetworkInfo.State.CONNECTED) {
                        return true
                    }
                }
            }
            return false

        }
    }
}
