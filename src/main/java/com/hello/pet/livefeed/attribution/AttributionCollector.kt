package com.hello.pet.livefeed.attribution

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.webkit.WebView

import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.deviceinfo.DeviceInfoUtils
import com.cytavel.deviceinfo.oaid.OaidHelper
import com.cytavel.networking.http.core.awaitHiResponse

import java.net.Inet4Address
import java.net.NetworkInterface

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * 归因采集工具类
 * 用于采集设备信息和归因数据，并上传到服务端
 *
 * 采集字段映射：
 * | 字段                 | 来源                             | 说明                                    |
 * |---------------------|---------------------------------|----------------------------------------|
 * | androidid           | DeviceInfoUtils.getAndroidId    | 项目封装的设备信息工具                      |
 * | trackId             | ContentProvider                 | 第 4 列内容转为 JSON                      |
 * | enterAgTime         | ContentProvider                 | 进入应用市场时间                          |
 * | installedFinishTime | ContentProvider                 | 安装完成时间                              |
 * | startDownTime       | ContentProvider                 | 开始下载时间                              |
 * | osVersion           | Build.VERSION.RELEASE           | 操作系统版本                              |
 * | appVersion          | PackageManager                  | 应用版本号                                |
 * | ua                  | WebView UA                      | WebView 默认 UA                          |
 * | ip                  | NetworkInterface                | 非回环 IPv4 地址                          |
 * | imei                | DeviceUtils                     | 也可通过 TelephonyManager 读取（需授权）     |
 * | oaid                | OaidHelper.getOaid              | 项目封装的 OAID 获取                       |
 * | clientId            | ClientIdUtil.getClientId        | 客户端 ID                                |
 */
class AttributionCollector {

    /**
     * Column indices follow the provider's row layout; index 0 is never read.
     */
    companion object {
        // ContentProvider URI for Huawei app market
        private const val HUAWEI_MARKET_URI = "content://com.huawei.appmarket.commondata/item/5"

        // ContentProvider column indices
        private const val COLUMN_ENTER_AG_TIME = 1
        private const val COLUMN_INSTALLED_FINISH_TIME = 2
        private const val COLUMN_START_DOWN_TIME = 3
        private const val COLUMN_ATTRIBUTION_MAP = 4

        // Permission request code
        private const val REQUEST_CODE_READ_PHONE_STATE = 1

        // Default empty value
        private const val EMPTY_VALUE = ""
    }

    // Android context
    private var context: Context? = null

    // Telephony manager for IMEI
    private var telephonyManager: TelephonyManager? = null

    // Attribution request entity to collect all data
    private val reqEntity = AttributionReqEntity()

    // Package name
    private var packageName: String? = null

    /**
     * Collect device information for attribution upload
     *
     * Collected fields: androidid, trackId, osVersion, appVersion, ua, ip, imei, oaid, clientId
     */
    fun collectDeviceInfo(context: Context?) {
        // A null context leaves every field unset and skips the upload entirely.
        if (context == null) {
            return
        }

        // The fill steps below dereference this with !!, so it must be assigned before any of them
        // runs.
        this.context = context
        packageName = context?.packageName

        // 1. androidid - setAndroidid (from DeviceInfoUtils.getAndroidId())
        fillAndroidId()

        // 2. trackId, enterAgTime, installedFinishTime, startDownTime - from ContentProvider
        fillAttributionFromProvider()

        // 3. osVersion - Build.VERSION.RELEASE
        fillOsVersion()

        // 4. appVersion - PackageManager
        fillAppVersion()

        // 5. ua - WebView UA
        fillUserAgent()

        // 6. ip - NetworkInterface
        fillIpAddress()

        // 7. oaid - setOaid (from OaidHelper.getOaid())
        fillOaid()

        // 8. imei - setImei (from DeviceUtils)
        fillImeiFromUtils()

        // 9. clientId - ClientIdUtil.getClientId()
        fillClientId()

        // Upload to server
        uploadAttribution()
    }

    /**
     * Read IMEI information with permission check
     *
     * On Android 6.0+ the READ_PHONE_STATE permission is requested at runtime when not yet granted
     */
    fun readImeiWithPermission() {
        // Needs collectDeviceInfo to have run first; otherwise context is null and this throws.
        telephonyManager = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // Below API 23 the permission is granted at install time, so IMEI is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check READ_PHONE_STATE permission for Android 6.0+
            if (androidx.core.content.ContextCompat.checkSelfPermission(
                    context!!,
                    android.Manifest.permission.READ_PHONE_STATE
                ) != android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {
                // Request permission
                androidx.core.app.ActivityCompat.requestPermissions(
                    context as android.app.Activity,
                    arrayOf(android.Manifest.permission.READ_PHONE_STATE),
                    REQUEST_CODE_READ_PHONE_STATE
                )
            } else {
                // Permission granted, read IMEI
                readImei()
            }
        } else {
            // Android 5.1 and below, no runtime permission needed
            readImei()
        }
    }

    /**
     * Read IMEI from TelephonyManager, falling back to MEID
     */
    fun readImei() {
        // Needs telephonyManager set by readImeiWithPermission. MEID is tried only when
        // getDeviceId returns null, and imei can still end up null.
        var imeiStr: String? = null
        try {
            imeiStr = telephonyManager!!.getDeviceId()
            if (imeiStr == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val meid = telephonyManager!!.meid
                if (meid != null) {
                    imeiStr = meid
                }
            }
        } catch (e: SecurityException) {
        }
        reqEntity.imei = imeiStr
    }

    /**
     * Fill androidId from DeviceInfoUtils.getAndroidId()
     */
    private fun fillAndroidId() {
        val androidId = DeviceInfoUtils.getAndroidId(context)
        reqEntity.androidid = androidId
    }

    /**
     * Fill attribution data from Huawei app market ContentProvider
     *
     * Fields extracted:
     * - trackId (column 4 as JSON)
     * - enterAgTime
     * - installedFinishTime
     * - startDownTime
     */
    private fun fillAttributionFromProvider() {
        // Stays null unless the provider returns a row with enough columns, and then trackId is
        // left unset.
        var attributionMap: String? = null

        val contentUri = Uri.parse(HUAWEI_MARKET_URI)
        val cpResolver = context!!.getContentResolver()
        var cursor: Cursor? = null

        try {
            packageName = context!!.getPackageName()
            // Passes this app's package name as the only selection argument.
            cursor = cpResolver.query(contentUri, null, null, arrayOf(packageName), null)

            if (cursor != null) {
                // On an empty cursor the reads below throw, and the catch leaves every provider
                // field unset.
                cursor.moveToFirst()
                // Index 4 is the highest one read, so at least five columns must be present before
                // any field is set.
                if (cursor.columnCount > COLUMN_ATTRIBUTION_MAP) {
                    reqEntity.enterAgTime = cursor.getString(COLUMN_ENTER_AG_TIME)
                    reqEntity.installedFinishTime = cursor.getString(COLUMN_INSTALLED_FINISH_TIME)
                    reqEntity.startDownTime = cursor.getString(COLUMN_START_DOWN_TIME)
                    attributionMap = cursor.getString(COLUMN_ATTRIBUTION_MAP)
                }
            }
        } catch (e: Exception) {
        } finally {
            // Closed in finally so the cursor is released even when a read throws.
            if (cursor != null) {
                cursor.close()
            }
        }

        // trackId - parse attribution map as JSON
        if (!TextUtils.isEmpty(attributionMap)) {
            try {
                // Parsing and then re-serialising keeps only text that is valid JSON; malformed
                // text leaves trackId unset.
                val jsonObject = JSONObject(attributionMap)
                reqEntity.trackId = jsonObject.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fill OS version from Build.VERSION.RELEASE
     */
    private fun fillOsVersion() {
        val osVersion = Build.VERSION.RELEASE
        reqEntity.osVersion = osVersion
    }

    /**
     * Fill app version from PackageManager
     */
    private fun fillAppVersion() {
        try {
            val packageManager = context!!.getPackageManager()
            val packageInfo = packageManager.getPackageInfo(context!!.getPackageName(), 0)
            // The integer versionCode is sent, not versionName; for example 1203 becomes "1203".
            // On any exception appVersion stays unset.
            val versionCode = packageInfo.versionCode
            reqEntity.appVersion = versionCode.toString()
        } catch (e: Exception) {
        }
    }

    /**
     * Fill UA from WebView
     *
     * Uses the default WebView UA.
     */
    private fun fillUserAgent() {
        try {
            if (context != null) {
                // A WebView is created only to read its default user agent; any failure leaves ua
                // unset.
                val webView = WebView(context!!)
                val webSettings = webView.getSettings()
                val userAgent = webSettings?.userAgentString
                reqEntity.ua = userAgent
                webView.destroy()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Fill IP address from NetworkInterface
     */
    private fun fillIpAddress() {
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()) {
                val networkInterface = networkInterfaces.nextElement()
                val inetAddresses = networkInterface.getInetAddresses()
                while (inetAddresses.hasMoreElements()) {
                    val inetAddress = inetAddresses.nextElement()
                    // Every non-loopback IPv4 address overwrites ip, so the last one enumerated is
                    // kept; IPv6 addresses are skipped.
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        val ipAddress = inetAddress.getHostAddress()
                        reqEntity.ip = ipAddress
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Fill OAID via OaidHelper
     */
    private fun fillOaid() {
        // 使用封装的 OaidHelper 获取 OAID
        val oaidHelper = OaidHelper
        val oaid = oaidHelper.getOaid(context!!)
        reqEntity.oaid = oaid
    }

    /**
     * Fill clientId from ClientIdUtil
     */
    private fun fillClientId() {
        reqEntity.clientId = ClientIdUtil.getClientId(context!!)
    }

    /**
     * Fill IMEI from DeviceUtils
     */
    private fun fillImeiFromUtils() {
        // Overwrites imei, including a value set earlier by readImei.
        val imeiStr = DeviceUtils.getImei(context!!)
        reqEntity.imei = imeiStr
    }

    /**
     * 执行归因上传
     * 在 GlobalScope 协程中上传设备信息
     * 启动协程时发生的异常被忽略
     */
    fun uploadAttribution() {
        try {
            // The coroutine reads reqEntity when it runs, not at launch. The catch covers only
            // launching; errors thrown by the request are not caught here.
            GlobalScope.launch {
                // 获取服务并调用 API
                val attributionService = AttributionServiceHolder.getAttributionService()
                // Suspends until the response arrives; the result is discarded.
                attributionService.collectDeviceInfos(reqEntity).awaitHiResponse()
            }
        } catch (e: Exception) {
            // 启动上传失败时忽略
        }
    }
}
