/*
 * Normalizes a link, decides whether it may be opened, dispatches it through RouterBuilder, and
 * reports the outcome as a code and message through the callback. handleUrl can decode the whole
 * string when encode=2, and always strips spaces. It then routes http and cynorex openWeb links to
 * the host allow-list check, and launches other cynorex links and scheme-whitelisted links
 * directly. openWhitelistedUrl refreshes the shared whiteHosts list from the Platform config,
 * falling back to built-in suffixes. It relies on parseWebHost and matchesWhiteHost to choose
 * between opening the link (0) and rejecting it (1001 or 1004).
 */
package com.hello.pet.support.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.json.JsonParser
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.scheme.RouterSchemeConfig
import java.net.URL
import java.net.URLDecoder
import java.util.Locale

/**
 * As a singleton, whiteHosts is shared by all calls, and whatever openWhitelistedUrl last assigned
 * persists.
 */
object PetUrlRouter {


    /**
     * 白名单 URL 列表.
     */
    var whiteHosts: MutableList<String> = ArrayList()


    /**
     *
     * @param context Activity
     * @param urlStr 被处理的 url
     * @param callback  url 处理完毕之后的回调，回调计算结果为 code 和 msg.<br></br>
     * - code 为具体处理结果类型，
     * - msg 为 code 的详细解释。<p>
     *
     * 有以下几种 case 的 code 值：
     * 1. url 以 “http” 开头，host 在白名单内时打开页面，code 返回 0；当 host 不在白名单内，返回 code 1001 的结果
     * 2. url 以 “cynorex://” 开头，包含 "openWeb?webUrl="，解析出 webUrl，再结合 1 处理
     * 3. url 以 “cynorex://” 开头，不包含 "openWeb?webUrl="，走原跳转逻辑开启指定页面；code 返回 1002
     * 4. url 通过 scheme 白名单校验，走外部跳转；code 返回 1003
     * 5. 其他无法解析 code 为 1004
     */
    fun handleUrl(
        context: Activity,
        urlStr: String,
        callback: ((code: Int, msg: String) -> Unit)
    ) {
        val url: String
        // A parse failure is printed and treated as a missing parameter, giving "".
        val encode = try {
            val uri = Uri.parse(urlStr)
            uri.getQueryParameter("encode")
        }catch (e:Throwable){
            e.printStackTrace()
            null
        }?:""
        if ("2" == encode) {
            url = URLDecoder.decode(urlStr, "UTF-8")
                .trim { it <= ' ' }.replace(" ".toRegex(), "")
        } else {
            url = urlStr.trim { it <= ' ' }.replace(" ".toRegex(), "")
        }
        // Anything starting with "http" (https included) goes to the allow-list check. The cynorex
        // test ignores case.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            if (url.lowercase(Locale.getDefault()).startsWith("cynorex://")) {
                if (url.contains("openWeb?webUrl=")) {
                    val url0s = url.split("webUrl=".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    if (url0s.size <= 1) {
                        callback.invoke(1004, "无法识别该url")
                        return
                    }
                    var realUrl = url0s[1]
                    if (TextUtils.isEmpty(realUrl)) {
                        callback.invoke(1004, "无法识别该url")
                        return
                    }
                    if ("2" != encode) {
                        realUrl = URLDecoder.decode(realUrl, "UTF-8").trim { it <= ' ' }.replace(" ".toRegex(), "")
                    }
                    EasyBikeLog.warn("PetURLWhiteListUtils ---> from cynorex url :$realUrl")
                    openWhitelistedUrl(context, realUrl, callback)
                } else {
                    // Non-openWeb cynorex links skip the host check entirely and start in a new
                    // task.
                    RouterBuilder.from(context).url(url).flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .start()
                    callback.invoke(1002, "已经跳转App对应scheme页面")
                }

            } else if (RouterSchemeConfig.isWhiteScheme(url)) {
                EasyBikeLog.warn("PetURLWhiteListUtils ---> from white url:$url")
                RouterBuilder.from(context).url(url).flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .start()
                callback.invoke(1003, "已外部跳转")
            } else {
                callback.invoke(1004, "无法识别该url")
            }
        } else {
            EasyBikeLog.warn("PetURLWhiteListUtils ---> from http url:$url")
            openWhitelistedUrl(context, url, callback)
        }
    }

    private fun openWhitelistedUrl(
        context: Context,
        urlStr: String,
        callback: ((code: Int, msg: String) -> Unit)
    ) {
        // 白名单 Host 配置.
        val api = ConfigCenterManager.getInstance().getModuleConfig("Platform")
        // A non-empty config value is parsed as a JSON string list and replaces whiteHosts.
        val whiteHostStr = api.getString("MarketingWebUrlWhiteHost", "")
        if (!whiteHostStr.isNullOrEmpty()) {
            whiteHostStr.replace(" ".toRegex(), "")
            val whiteList = JsonParser.fromJsonList(whiteHostStr, String::class.java)
            whiteHosts = whiteList
        }
        var containsHost = false
        // An empty list is replaced by four default suffixes, which stay in the shared field for
        // later calls.
        if (whiteHosts.isEmpty()) {
            whiteHosts = ArrayList()
            whiteHosts.add(".legacy.example")
            whiteHosts.add(".main-cn.example")
            whiteHosts.add(".main.example")
            whiteHosts.add(".partner.example")
        }
        // Exceptions from URL parsing, such as an unknown protocol, count as an empty host and
        // give 1004.
        val host = try {
            parseWebHost(urlStr)
        } catch (e: Exception) {
            ""
        }
        if (host.isNullOrEmpty()) {
            callback.invoke(1004, "无法识别该url")
        } else {
            for (union in whiteHosts) {
                if (matchesWhiteHost(host, union)) {
                    containsHost = true
                    break
                }
            }
            // The link opens only when at least one entry matches, and is routed with bizName
            // "pet".
            if (containsHost) {
                RouterBuilder.from(context)
                    .url(urlStr)
                    .bizName("pet") // bizName= pet
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .start()
                callback.invoke(0, "成功")
            } else {
                callback.invoke(1001, "暂不支持打开该域名url")
            }
        }
    }

    private fun parseWebHost(urlStr: String): String {
        val spec = urlStr.trim { it <= ' ' }
        if (spec.any { it == '\\' || it <= ' ' }) {
            return ""
        }
        val url = URL(spec)
        val protocol = url.protocol?.lowercase(Locale.ROOT) ?: return ""
        if (protocol != "http" && protocol != "https") {
            return ""
        }
        if (url.authority?.contains('@') == true) {
            return ""
        }
        return url.host?.lowercase(Locale.ROOT) ?: ""
    }

    /**
     * A dotted entry such as ".main.example" accepts "main.example" and "pay.main.example" but not
     * "xmain.example". An undotted entry matches the same way, while blank entries match nothing.
     */
    private fun matchesWhiteHost(host: String, union: String): Boolean {
        val suffix = union.trim().lowercase(Locale.ROOT)
        if (suffix.isEmpty()) {
            return false
        }
        return if (suffix.startsWith(".")) {
            host.endsWith(suffix) || host == suffix.substring(1)
        } else {
            host == suffix || host.endsWith(".$suffix")
        }
    }
}
