/*
 * Turns a node tree into Android views. render makes a node's widget once, redraws it with the
 * node's template on every call, sets its tap listener and recurses into container children.
 * createWidget picks the widget by view type, falling back to config factories and routed
 * services. A tap opens the resolved click URL and runs the script function named by event on the
 * JS thread.
 */
package com.cytavel.magiccube.v2.node

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.parser.widget.ComponentWidget
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.DatePickerWidget
import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.parser.widget.ImageWidget
import com.cytavel.magiccube.parser.widget.LineWidget
import com.cytavel.magiccube.parser.widget.ListViewWidget
import com.cytavel.magiccube.parser.widget.LottieWidget
import com.cytavel.magiccube.parser.widget.TextWidget
import com.cytavel.router.HelloRouter
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService
import com.cytavel.magiccube.v2.CardEvents
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.js.IVoidFuncDescriptor
import com.cytavel.magiccube.v2.js.convert.JsonConverter
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeHost
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeResult
import com.cytavel.magiccube.v2.log.CardLogger
import com.cytavel.magiccube.widget.BorderImageView
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate

/**
 * Shows a node tree: makes each node's widget on its first render, shows the node's template in
 * it, puts children's views into their container and wires taps ("click" to the click listener,
 * "event" to the script).
 */
class CardRender {

    /**
     * Both are optional. Without config there are no custom factories, templates or click
     * listener; without style state, events reach no script.
     */
    private var config: CubeConfig? = null
    private var styleState: CardEvents? = null

    fun withConfig(config: CubeConfig?): CardRender = apply { this.config = config }

    fun withStyleState(styleState: CardEvents?): CardRender = apply { this.styleState = styleState }

    fun render(context: Context, node: CardNode): BaseWidget<View> {
        // The widget is created and stored on the node only on the first render; later renders
        // reuse it and its view.
        val widget = node.widget ?: createWidget(context, node).also {
            it.nodeAdapter = BaseWidget.NodeAdapter(node)
            node.widget = it
        }
        widget.render(node.viewModel, node.template)
        bindTap(widget, node)
        val container = widget.view as? ViewGroup
        // Lists are skipped here because NodeEngine builds no child nodes for them.
        if (widget is ContainerWidget && widget !is ListViewWidget && container != null) {
            node.children.forEach { child ->
                val childWidget = render(context, child)
                // A reused child view already has this parent, and adding it again would throw,
                // since a view can have only one parent.
                if (childWidget.view.parent == null) container.addView(childWidget.view)
            }
        }
        return widget
    }

    @Suppress("UNCHECKED_CAST")
    private fun createWidget(context: Context, node: CardNode): BaseWidget<View> {
        val type = node.viewModel.type
        val widget: BaseWidget<View> = when (type) {
            "view" -> ContainerWidget(context)
            NodeEngine.LIST -> ListViewWidget(context)
            "text" -> TextWidget(context)
            "image" -> ImageWidget(context)
            "line" -> LineWidget(context)
            "input" -> EditTextWidget(context)
            "datePicker" -> DatePickerWidget(context)
            "lottie" -> LottieWidget(context)
            else -> {
                // Unknown types try the config's factory for the type first, then a global
                // component service registered under the type's name.
                val service = config?.customFactories?.get(type)?.create() 
                    ?: HelloRouter.getServiceByName(IWKGlobalComponentService::class.java, type)
                if (service == null) {
                    CardLogger.warn("没有组件 $type，节点不显示")
                    // With neither, a hidden empty container stands in so the rest of the tree
                    // still renders.
                    ContainerWidget(context).also { it.view.visibility = View.GONE }
                } else {
                    ComponentWidget(context, service)
                }
            }
        }
        // A config template for the type wins; otherwise images get a factory that makes
        // BorderImageView, and other types keep the widget's own.
        widget.viewEngine = config?.templates?.get(type)
            ?: if (type == "image") MagicCubeCustomerFactoryTemplate { BorderImageView(it) } else widget.viewEngine
        return widget
    }

    private fun bindTap(widget: BaseWidget<View>, node: CardNode) {
        val click = node.viewModel.click
        val event = node.viewModel.event
        if (click == null && event == null) return
        val listener = config?.cardClickListener
        val state = styleState
        // Click and event are both resolved at tap time, so data changed since the render is used.
        // When both are set, both run.
        widget.view.setOnClickListener {
            node.template.resolve(click).asString()?.takeIf { it.isNotBlank() }?.let { url ->
                listener?.onCardClick(widget, url)
            }
            if (event != null) callEvent(state, event, node.template.templateData?.data)
        }
    }

    /** Calls the script's function with the tapped node's scope (a list item, else the card's data). */
    private fun callEvent(state: CardEvents?, event: String, scope: Any?) {
        // With no engine, or a style without a script, the event is dropped.
        val runtime = state?.currentJsEngine()?.runtime() ?: return
        runtime.asyncExecVoidFunc(object : IVoidFuncDescriptor {
            override fun execute(main: JSBridgeHost) {
                val args = JSBridgeResult(main.getJsContext())
                @Suppress("UNCHECKED_CAST")
                val map = scope as? Map<String, Any?>
                // A map scope becomes a script object; any other scope, such as null, is pushed
                // unchanged.
                args.push(if (map != null) JsonConverter.toJSValue(map, main.getJsContext()) else scope)
                main.callMethod(event, args)
            }

            override fun onError(e: Throwable) {
                CardLogger.error("event $event failed: $e")
            }
        })
    }
}
