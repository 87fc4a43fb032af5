/*
 * OkHttp interceptor that routes each request to one of three encryption interceptors. A request
 * passes through untouched in three cases: encryption is disabled in HttpClientManager.config, the
 * request has no String tag, or it has no body. Dynamic encryption needs three things: the dynamic
 * mode chosen at construction, the READ_PHONE_STATE permission, and a stored privacy-agreement
 * flag. DeviceFingerprintManager then picks the updated or the older dynamic variant. Any other
 * tagged request with a body goes through the static interceptor.
 */
package com.cytavel.networking.http.core

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.cytavel.devicefingerprint.DeviceFingerprintManager
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.DynamicCryptoInterceptor
import com.cytavel.networking.crypto.StaticCryptoInterceptor
import com.cytavel.networking.crypto.UpdateDynamicCryptoInterceptor
import com.yanzhenjie.permission.AndPermission
import okhttp3.Interceptor
import okhttp3.Response

class CryptoInterceptor(context: Context, secretUrl: String, crypto: RequestCrypto, isDynamicCrypto: Boolean) :
  Interceptor {

  private val appContext: Context = context.applicationContext

  //是否是动态加密
  private val dynamicCrypto = isDynamicCrypto
  //动态加密
  private lateinit var dynamicCryptoInterceptor: DynamicCryptoInterceptor
  /**
   * Both dynamic interceptors are created only when dynamicCrypto is true, and intercept reads
   * them only inside its dynamicCrypto branch.
   */
  private lateinit var updateDynamicCryptoInterceptor: UpdateDynamicCryptoInterceptor
  //静态加密
  private val staticInterceptor: StaticCryptoInterceptor = StaticCryptoInterceptor(crypto)

  private val prefs: SharedPreferences = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)

  init {

    // Fails at construction time. Dynamic mode cannot get keys without a secret URL, so an empty
    // secretUrl throws IllegalArgumentException.
    if (dynamicCrypto && TextUtils.isEmpty(secretUrl)) {
      throw IllegalArgumentException("动态密钥加密方案必须在Config类里传入有效的secretUrl")
    }
    if(dynamicCrypto) {
      Log.i("dddddd,","CryptoInterceptor is called secretUrl is/$secretUrl")
      dynamicCryptoInterceptor = DynamicCryptoInterceptor(context, secretUrl, crypto, isDynamicCrypto)
      updateDynamicCryptoInterceptor = UpdateDynamicCryptoInterceptor(context, secretUrl, crypto, isDynamicCrypto)
    }
  }

  /**
   * interceptor内部调用权限判断
   */
  private fun hasPhoneStatePermission(context: Context): Boolean {
    return AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    Log.i("dddddd,","intercept is called/"+HttpClientManager.config.encryptEnabled)
    if (!HttpClientManager.config.encryptEnabled) {
      return chain.proceed(chain.request())
    }
    val originRequest = chain.request()
    // The String tag marks a request for encryption. Untagged requests skip all crypto.
    val target = originRequest.tag(String::class.java)
    return if (target != null && originRequest.body() != null) {
      Log.i("dddddd,","intercept is really called/"+HttpClientManager.config.encryptEnabled)
      val flag = hasPhoneStatePermission(appContext)
      // Read on every request, so agreement stored later switches later requests to dynamic
      // encryption without rebuilding the interceptor.
      val isAgree = prefs.getBoolean("sp_is_user_agree_privacy", false)
      if (dynamicCrypto && flag && isAgree) {
        Log.i("dddddd,","CryptoInterceptor/dynamicCryptoInterceptor is called")
        //按开关选择新版或旧版动态加密拦截器
        val echo = DeviceFingerprintManager.isUpdateCryptoEnabled()
        if (echo){
          updateDynamicCryptoInterceptor.intercept(chain)
        }else {
          dynamicCryptoInterceptor.intercept(chain)
        }
      } else {
        Log.i("dddddd,","CryptoInterceptor/staticCryptoInterceptor is called")
        staticInterceptor.intercept(chain)
      }
    } else {
      chain.proceed(chain.request())
    }
  }


}
