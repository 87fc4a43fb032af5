/*
 * Plays a range of a Lottie animation node on the "playLottie" call. The proto must be an
 * IJSBridgeProto with a nested "params" object whose "nodeId" names a LottieWidget node. Any miss
 * returns without telling JS.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.parser.widget.LottieWidget
import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge

class PlayLottieBridge: IWKGlobalCustomJSBridge {

    companion object {
        const val NAME = "playLottie"
    }

    override fun handle(proto: IJSBridgeProtoWrapper) {
        val consumer = proto as? IJSBridgeProto ?: return
        val json = consumer.params ?: return

        val param = json.optJSONObject("params")?: return

        val nodeId = param.optString("nodeId") ?:return
        val node = consumer.getNode(nodeId)?: return
        val lottie = node.widget as?LottieWidget ?: return

        val minProgress = param.optDouble("minProgress", -1.0)
        val maxProgress = param.optDouble("maxProgress", -1.0)
        // Missing values default to -1.0 and are rejected, so both bounds must be given;
        // {minProgress:0.2, maxProgress:0.8} posts playWithProgress(0.2f, 0.8f).
        if (minProgress < 0.0 || maxProgress < 0.0) return
        consumer.post { playRange(lottie, minProgress, maxProgress) }
    }

    private fun playRange(lottie: LottieWidget, minProgress: Double, maxProgress: Double) {
        lottie.playWithProgress(minProgress.toFloat(), maxProgress.toFloat())
    }

}
