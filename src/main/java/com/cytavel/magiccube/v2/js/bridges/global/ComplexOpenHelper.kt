/*
 * Opens a page on behalf of JS: open reads type, url, needLogin and redirectUrl from the
 * JSBridgeHost, routes by type to a plain URL open or a login-gated deeplink, and reports the
 * result as a "success" or "error" event. callSuccess and callError deliver results by hopping to
 * the main thread, queuing through args.post, then dispatching on the main thread again.
 */
package com.cytavel.magiccube.v2.js.bridges.global

import android.content.Context
import com.cytavel.magiccube.utils.ContextUtils2
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.v2.configs.IUserManager
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeHost
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeResult
import org.json.JSONArray

/**
 * 打开页面，统一在这里处理
 *
 * @param args 各种入参
 */
internal class ComplexOpenHelper(private val context: Context, val args: JSBridgeHost) {
    /**
     * 成功回调
     */
    private fun callSuccess() {
        ThreadUtils.runOnMain {
            args.post {
                ThreadUtils.runOnMain {
                    args.dispatch("success", null)
                }
            }
        }
    }

    /**
     * 错误回调
     */
    private fun callError(
        code: Int,
        msg: String
    ) {
        ThreadUtils.runOnMain {
            args.post {
                ThreadUtils.runOnMain {
                    // JS receives only msg, as a one-element array; code is not part of the
                    // payload.
                    args.dispatch("error", JSBridgeResult(args.getJsContext(), JSONArray().apply {
                        put(msg)
                    }))
                }
            }
        }
    }

    /**
     * 处理打开页面的具体逻辑
     */
    fun open() {
        runCatching {
            // runCatching is inline, so this return leaves open itself, and a gone host gets
            // neither a success nor an error event.
            if (args.isHostGone()) return

            // 1. 获取所有相应的参数
            val type = args.getString("type").takeUnless { it.isNullOrBlank() } ?: "default"
            val url = args.getString("url")
            val needLogin = args.getBoolean("needLogin") ?: false
            val redirectUrl = args.getString("redirectUrl")

            // 2. url 判空处理
            if (url.isNullOrBlank()) {
                callError(-1, "url 为空")
                return
            }

            // 3. 根据 type 处理不同的情况
            if (type == "default") {
                ContextUtils2.openUrl(context, url, needLogin, { callSuccess() }, { code, msg -> callError(code, msg) })
            } else if (type == "deeplink") {
                // The deeplink route always goes through withLogin; needLogin is only passed on to
                // the redirectUrl fallback below.
                ContextUtils2.withLogin(context, object : IUserManager.IOnLoginCallback {
                    override fun onLoginSuccess() {
                        if (ContextUtils2.tryOpenDeeplink(context, url)) {
                            callSuccess()
                        } else {
                            // If the deeplink can't be opened, redirectUrl is tried as a normal
                            // URL; without one the call ends in an error naming url.
                            if (!redirectUrl.isNullOrBlank()) {
                                ContextUtils2.openUrl(context, redirectUrl, needLogin, { callSuccess() }, { code, msg -> callError(code, msg) })
                            } else {
                                callError(-1, "deeplink 失败: $url")
                            }
                        }
                    }

                    override fun onLoginFailed() {
                        callError(-1, "未登陆")
                    }
                })
            } else {
                callError(-1, "暂不支持 $type 跳转")
            }
        }.onFailure {
            callError(-1, "跳转异常: $it")
        }
    }
}
