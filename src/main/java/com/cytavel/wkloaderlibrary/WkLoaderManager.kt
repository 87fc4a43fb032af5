/*
 * Resolves template URLs for keys from the WuKong config-center module. For each key it picks the
 * entry with the highest minimum version that does not exceed the running app version. When no
 * remote entry matches, it falls back to URLs held in a UrlStore. Remote hits are kept in urlCache
 * under synchronized blocks, because preloading writes to it from an IO coroutine. Config-center
 * callbacks drive the flow: success preloads the configured keys into MagicCube, and failure makes
 * the next getUrl ask for a module refresh.
 */
package com.cytavel.wkloaderlibrary

import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.bundlelibrary.util.AppVersionUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ModuleConfigListener
import com.cytavel.gateway.GatewayEnvironment
import com.cytavel.magiccube.v2.configs.MagicCube
import com.tencent.liteav.base.ContextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object WkLoaderManager : ModuleConfigListener {
    private const val TAG = "WkLoaderManager"
    private const val PRELOAD_KEY = "wk_preload"
    /**
     * Read once when the object initializes; every version match in selectUrl compares against
     * this value.
     */
    private val curVersion = AppVersionUtils.getAppVersion(ContextUtils.getApplicationContext())
    private val urlCache = HashMap<String, String>()
    private val assetStore = UrlStore()
    /**
     * Set by onUpdateFailed and cleared by onUpdateSuccess.
     */
    private var updateFailed = false

    init {
        ConfigCenterManager.Companion.getInstance().registerListener("WuKong", this)
    }

    /**
     * 往兜底缓存里放key value
     */
    fun putUrl(key: String, url: String) {
        assetStore.putUrl(key, url)
    }

    /**
     * 从assets文件中读取key value
     */
    fun loadAssets(assetsPath: String) {
        assetStore.loadFromAssets(ContextUtils.getApplicationContext(), assetsPath)
    }

    /**
     * 提前从远端拉取线上模板url，放入缓存并交给MagicCube预加载
     */
    private fun preloadDsl() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The value under this key is JSON whose config list names the keys to resolve and
                // preload.
                val dslJson = ConfigCenterManager.Companion.getInstance().getModuleConfig("WuKong").getString(PRELOAD_KEY, "")
                if (dslJson.isNullOrEmpty()) {
                    return@launch
                }
                val preConfigBean = GsonUtils.fromJson(dslJson, WKPreConfigBean::class.java)
                val preList = mutableListOf<String>()
                preConfigBean?.config?.forEach {
                    // Tries the remote config first and caches only non-empty remote URLs. The
                    // fallback may still be an empty string, and that empty string is added to
                    // preList as well.
                    var url = fetchRemoteUrl(it)
                    if (url.isNullOrEmpty()) {
                        url = assetStore.getUrl(it)
                    } else {
                        synchronized(urlCache) { urlCache[it] = url }
                    }
                    preList.add(url)
                }
                MagicCube.preloadUrls(preList)
            } catch (e: Exception) {
                Log.e(TAG, "preLoadDsl: fail")
            }
        }
    }

    fun getUrl(key: String): String {
        //如果更新失败，则进行重新拉取操作
        if (updateFailed) {
            // Only requests a refresh. This lookup carries on with whatever data is currently
            // cached or configured.
            ConfigCenterManager.Companion.getInstance().refreshModule("WuKong")
        }
        if (key.length == 0 && isDebugEnv()) {
            throw Exception("Key cannot be empty!")
        }
        // A cached remote URL returns before any config lookup or version selection runs.
        val cacheUrl = synchronized(urlCache) { urlCache[key] }
        if (!cacheUrl.isNullOrEmpty()) {
            return cacheUrl
        }
        var remoteUrl = fetchRemoteUrl(key)
        if (!remoteUrl.isNullOrEmpty()) {
            synchronized(urlCache) { urlCache[key] = remoteUrl }
        } else {
            remoteUrl = assetStore.getUrl(key)
        }
        //在测试环境上若未配置兜底样式，则在调用处直接抛出异常
        if (remoteUrl.isEmpty() && isDebugEnv()) {
            throw Exception("Key Missed Bottom Style，Please configure a backing style for the key！")
        }
        return remoteUrl
    }

    private fun isDebugEnv(): Boolean {
        return GatewayEnvironment.getInstance().environment == "fat"
                || GatewayEnvironment.getInstance().environment == "uat"
    }

    /**
     * 获取远端配置中适配当前版本的模板url
     */
    private fun fetchRemoteUrl(key: String): String {
        // Any parse or config error yields an empty string, which callers treat as "no remote
        // URL".
        try {
            val wkJson = ConfigCenterManager.Companion.getInstance().getModuleConfig("WuKong").getString(key, "")
            if (wkJson.isNullOrEmpty()) {
                return ""
            }
            val wkConfigBean = GsonUtils.fromJson(wkJson, WKConfigBean::class.java)
            return selectUrl(curVersion, wkConfigBean)
        } catch (e: Exception) {
            e.printStackTrace();
            return ""
        }
    }

    /**
     * selectVer starts empty, and compareVersions treats missing parts as 0. As a result, a
     * minVersion such as "0" never beats it and is never chosen. Example: with app version 2.5 and
     * entries 1.0, 2.0 and 3.0, 1.0 is taken first, 2.0 replaces it, and 3.0 is skipped as above
     * 2.5, giving the 2.0 URL.
     */
    private fun selectUrl(packageVersion: String, bean: WKConfigBean?): String {
        var selectVer = ""
        var selectUrl = ""
        bean?.config?.forEach {
            if (it.minVersion.isNullOrEmpty() || it.url.isNullOrEmpty()) {
                return@forEach
            }
            val version = it.minVersion!!
            val url = it.url!!
            // 如果启动包版本号 >= version，且 version > selectVer
            if (compareVersions(packageVersion, version) >= 0 && compareVersions(version, selectVer) > 0) {
                selectVer = version
                selectUrl = url
            }
        }

        return selectUrl;
    }

    /**
     * Compares dot-separated parts numerically, and a missing or non-numeric part counts as 0. So
     * "1.10" vs "1.9" returns 1 because 10 > 9, and "1.0" vs "1" returns 0.
     */
    private fun compareVersions(v1: String, v2: String): Int {
        val v1Parts = v1.split(".")
        val v2Parts = v2.split(".")
        val maxLength = Math.max(v1Parts.size, v2Parts.size)

        for (i in 0 until maxLength) {
            val v1Val = v1Parts.getOrNull(i)?.toIntOrNull() ?: 0
            val v2Val = v2Parts.getOrNull(i)?.toIntOrNull() ?: 0

            if (v1Val != v2Val) {
                return v1Val.compareTo(v2Val)
            }
        }

        return 0 // 两个版本号相等
    }

    override fun onUpdateFailed() {
        Log.e(TAG, "ModuleConfig of WuKong is UpdateFailed")
        updateFailed = true
    }

    /**
     * Each successful update reruns the preload, refilling urlCache for the preload keys from the
     * new config.
     */
    override fun onUpdateSuccess() {
        updateFailed = false
        //配置更新成功后预加载模板
        preloadDsl()
    }

    fun refresh() {
    }
}
