/*
 * Copies the script's "content" parameter to the system clipboard using the starter's context,
 * then reports success with no payload.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.utils.ClipboardUtils
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.log.CardLogger

class CopyTextBridge: ICardJSBridge {

    companion object {
        const val bridgeName = "copyText"
    }

    override fun isEnabled(): Boolean = super.isEnabled()

    override fun bind(proto: IJSBridgeProto) {
        // 获取参数
        val content = proto.optString("content")
        // Whitespace-only text such as "  " counts as blank, so it is rejected with -1 and nothing
        // is copied.
        if (content.isNullOrBlank()) {
            CardLogger.e("copyText() api 必须设置 content！")
            proto.callError(-1, "复制失败!", null)
            return
        }
        ClipboardUtils.copyToClipboard(MagicCube.starter.context, content)
        proto.callSuccess(null)
    }

    override fun onCreate() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

}
