/*
 * Starts a property animation on a card node's widget when JS asks for one. handle checks the
 * proto type, its context and the nested "params" object, then queues startAnimator through the
 * host. startAnimator runs on the main thread, looks up the node, wraps the whole nested params
 * object in a WKAnimator and forwards only its start and end events to JS.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.v2.anim.WKAnimator
import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge
import org.json.JSONObject

class StartPropertyAnimatorBridge : IWKGlobalCustomJSBridge {

    override fun handle(proto: IJSBridgeProtoWrapper) {
        val finalProto = proto as? IJSBridgeProto ?: return
        if (proto.getContext() == null) return

        val params = proto.params ?: return
        val animParams = params.optJSONObject("params") ?: return
        // optString returns an empty string rather than null for a missing key, so a missing
        // nodeId still reaches getNode as "".
        val nodeId = animParams.optString("nodeId") ?: return

        proto.post { startAnimator(finalProto, nodeId, animParams) }
    }

    companion object {

        const val METHOD_NAME = "startPropertyAnimator"

        private fun startAnimator(proto: IJSBridgeProto, nodeId: String, animParams: JSONObject) {
            ThreadUtils.runOnMainThread {
                val node = proto.getNode(nodeId)
                // An unknown node or a node without a widget ends the call silently with no
                // callback to JS.
                val widget = node?.widget
                if (widget == null) {
                    return@runOnMainThread
                }
                // Unlike the keyframe bridge, no isValid check is made here; the animator is
                // started with whatever parameters JS sent.
                val wkAnimator = WKAnimator(animParams)
                // Only start and end are forwarded to JS. Pause, resume and cancel are swallowed.
                wkAnimator.setListener(object : WKAnimator.IWKAnimatorListener {
                    override fun onStart() {
                        proto.callMethod("onAnimationStart", null)
                    }

                    override fun onEnd() {
                        proto.callMethod("onAnimationEnd", null)
                    }

                    override fun onCancel() {
                    }

                    override fun onPause() {
                    }

                    override fun onResume() {
                    }

                })
                widget.startAnimator(wkAnimator)
            }
        }

    }

}
