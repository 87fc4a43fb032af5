/*
 * Starts a keyframe animation on a card node's widget when JS asks for one. handle checks that the
 * proto is an IJSBridgeProto with a live context and that the call carries a nested "params"
 * object. It then queues startAnimator through the host's post. startAnimator switches to the main
 * thread, resolves the node, builds a KeyframeAnimator from the nested params and reports start
 * and end back to JS through callMethod.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.v2.anim.KeyframeAnimator
import com.cytavel.magiccube.v2.anim.WKAnimator
import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge
import org.json.JSONObject

class StartKeyframeAnimatorBridge : IWKGlobalCustomJSBridge {

    override fun handle(proto: IJSBridgeProtoWrapper) {
        // Any other wrapper type is dropped with no callback to JS; later steps use this cast
        // result.
        val finalProto = proto as? IJSBridgeProto ?: return
        if (proto.getContext() == null) return

        val params = proto.params ?: return
        val animParams = params.optJSONObject("params") ?: return
        // For a missing key, org.json's optString returns an empty string, so getNode receives ""
        // rather than null.
        val nodeId = animParams.optString("nodeId")

        // The work is queued on the host first and moved to the main thread only inside
        // startAnimator. With WKJSBridgeProto, post does nothing once its host has been collected,
        // so nothing starts.
        proto.post { startAnimator(finalProto, nodeId, animParams) }
    }

    companion object {

        const val METHOD_NAME = "startKeyframeAnimator"

        private fun startAnimator(proto: IJSBridgeProto, nodeId: String?, animParams: JSONObject) {
            ThreadUtils.runOnMainThread {
                val node = proto.getNode(nodeId)
                // An unknown node or a node without a widget ends the call silently; JS gets
                // neither start nor end.
                val widget = node?.widget
                if (widget == null) {
                    return@runOnMainThread
                }
                val wkAnimator = KeyframeAnimator(animParams)
                // Invalid keyframe parameters are silently ignored
                if (!wkAnimator.isValid()) {
                    return@runOnMainThread
                }
                // Only start and end are forwarded to JS. Pause, resume and cancel are swallowed.
                wkAnimator.setListener( object  : WKAnimator.IWKAnimatorListener {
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
