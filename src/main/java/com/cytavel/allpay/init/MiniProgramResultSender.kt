/*
 * Parses a JSON result string and republishes it as a local broadcast, so that receivers in the
 * same process learn the outcome. The "type" field selects a broadcast for "pay" or for
 * "wxPayScoreConfirmJL", each carrying an integer "code" extra and a string "msg" extra.
 * Separately, a non-empty "lklOrderNo" triggers a third broadcast built from the nested "result"
 * object. Because these checks do not exclude each other, one payload can produce more than one
 * broadcast.
 */
package com.cytavel.allpay.init

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.json.JSONObject

class MiniProgramResultSender {
    companion object {
        const val MINI_PROGRAM_ACTION = "com.cytavel.pay.wechat.miniprogram"// 微信间联小程序
        const val THIRD_PARTY_MINI_PROGRAM_ACTION = "com.cytavel.pay.wechat.thirdpartyminiprogram"// 拉卡拉间联小程序
        const val PAY_SCORE_CONFIRM_ACTION = "com.cytavel.pay.wechat.payscoreconfirmjl" // 微信分间联确认模式

        fun sendResult(
            context: Context,
            json: String?,
        ) {

            // Null or empty input sends nothing; malformed JSON is logged and also sends nothing.
            if (json.isNullOrEmpty()) return
            val jsonObject: JSONObject = try {
                JSONObject(json)
            } catch (e: Exception) {
                e.printStackTrace()

                return
            }
            val type = jsonObject.optString("type")

            if ("pay" == type) {
                val data = jsonObject.optJSONObject("data")
                // A missing "data" object or "code" key yields -1.
                val payCode = data?.optInt("code", -1) ?: -1
                val payMsg = data?.optString("msg") ?: "支付失败"
                val intent = Intent(MINI_PROGRAM_ACTION)
                intent.putExtra("code", payCode)
                intent.putExtra("msg", payMsg)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                Log.i("MiniProgramResult", "小程序间联支付结果：" + payCode + " : " + payMsg)
            }
            if ("wxPayScoreConfirmJL" == type) {
                val data = jsonObject.optJSONObject("data")
                val payCode = data?.optInt("code", -1) ?: -1
                // Unlike the pay branch, a missing data object gives an empty message here.
                val payMsg = data?.optString("msg") ?: ""
                val intent = Intent(PAY_SCORE_CONFIRM_ACTION)
                intent.putExtra("code", payCode)
                intent.putExtra("msg", payMsg)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                Log.i("MiniProgramResult", "微信分间联确认模式 结果：" + payCode + " : " + payMsg)
            }
            val orderId = jsonObject.optString("lklOrderNo")
            // With one argument, optString returns an empty string rather than null for a missing
            // key, so payloads without the order number stop here.
            if (orderId == null || orderId.isEmpty()) {
                return
            }
            try {
                // getJSONObject throws when "result" is absent or is not an object; the catch
                // below then drops this broadcast.
                val result = jsonObject.getJSONObject("result")
                val payCode = result.optInt("code", -1)
                val payMsg = result.optString("message") ?: "支付失败"
                val intent = Intent(THIRD_PARTY_MINI_PROGRAM_ACTION)
                intent.putExtra("code", payCode)
                intent.putExtra("msg", payMsg)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                Log.i("MiniProgramResult", "拉卡拉间联支付结果：" + payCode + " : " + payMsg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
