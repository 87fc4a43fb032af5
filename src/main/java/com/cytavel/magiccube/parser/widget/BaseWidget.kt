package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.CubeGlobalHandlers
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.anim.WKAnimator
import com.cytavel.magiccube.v2.js.bridges.widgetkit.IJSBridgeProtoWrapper
import com.cytavel.magiccube.v2.node.CardNode
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate

/**
 * The native side of a DSL node: makes its view and shows the node in it. The node's "style"
 * gives its size ("width"/"height": design units, "match" or "wrap"), "margin*", "padding*",
 * "flex" (its share of the row or column), "backgroundColor", "borderRadius", "borderWidth",
 * "borderColor", "opacity" and "visible".
 */
abstract class BaseWidget<out V : View>(val context: Context) {

    /** Makes the view where the widget lets the host choose it. */
    var viewEngine: MagicCubeCustomerFactoryTemplate = MagicCubeCustomerFactoryTemplate { View(it) }

    var nodeAdapter: NodeAdapter? = null

    protected var viewModel: BaseViewModel? = null
        private set

    val view: V by lazy { initView() }

    private val animators = LinkedHashMap<String, WKAnimator>()

    abstract fun initView(): V

    open fun render(baseViewModel: BaseViewModel, template: Template) {
        viewModel = baseViewModel
        val style = baseViewModel.layout.orEmpty().mapValues { template.resolve(it.value).raw }
        applyLayoutParams(style)
        applyPadding(style)
        applyBackground(style)
        (style["opacity"] as? Number)?.let { view.alpha = it.toFloat() }
        view.visibility = if (template.resolve(style["visible"]).asBoolean() == false) View.GONE else View.VISIBLE
    }

    private fun applyLayoutParams(style: Map<String, Any?>) {
        val lp = view.layoutParams ?: LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.width = size(style["width"])
        lp.height = size(style["height"])
        if (lp is ViewGroup.MarginLayoutParams) {
            val all = length(style["margin"])
            lp.setMargins(
                length(style["marginLeft"]) ?: all ?: 0,
                length(style["marginTop"]) ?: all ?: 0,
                length(style["marginRight"]) ?: all ?: 0,
                length(style["marginBottom"]) ?: all ?: 0
            )
        }
        if (lp is LinearLayout.LayoutParams) {
            lp.weight = (style["flex"] as? Number)?.toFloat() ?: 0f
        }
        view.layoutParams = lp
    }

    private fun applyPadding(style: Map<String, Any?>) {
        val all = length(style["padding"])
        view.setPadding(
            length(style["paddingLeft"]) ?: all ?: 0,
            length(style["paddingTop"]) ?: all ?: 0,
            length(style["paddingRight"]) ?: all ?: 0,
            length(style["paddingBottom"]) ?: all ?: 0
        )
    }

    private fun applyBackground(style: Map<String, Any?>) {
        val color = style["backgroundColor"]?.toString()
        val radius = length(style["borderRadius"])
        val borderWidth = length(style["borderWidth"])
        if (color == null && radius == null && borderWidth == null) return
        view.background = GradientDrawable().apply {
            setColor(ColorParser.parseColor(color))
            radius?.let { cornerRadius = it.toFloat() }
            borderWidth?.let { setStroke(it, ColorParser.parseColor(style["borderColor"]?.toString())) }
        }
    }

    private fun size(value: Any?): Int = when (value?.toString()?.trim()) {
        null, "", "wrap", "auto" -> ViewGroup.LayoutParams.WRAP_CONTENT
        "match", "100%" -> ViewGroup.LayoutParams.MATCH_PARENT
        else -> length(value) ?: ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /** A length in pixels, null when none is given. */
    protected fun length(value: Any?): Int? =
        value?.toString()?.takeIf { it.isNotBlank() }?.let { CubeGlobalHandlers.parseFloatValue(it).toInt() }

    /** What animations move: the view's size, place, scale, rotation and opacity. */
    val animatorWrapper: AnimatorWrapper?
        get() = AnimatorWrapper(view)

    /** Plays the animation, replacing a running one with the same key. */
    fun startAnimator(animator: WKAnimator) {
        animators.remove(animator.getAnimatorKey())?.reset()
        animators[animator.getAnimatorKey()] = animator
        @Suppress("UNCHECKED_CAST")
        animator.play(this as BaseWidget<View>)
    }

    fun clearAnimators() {
        animators.values.forEach { it.reset() }
        animators.clear()
    }

    fun removeAnimatorByKey(key: String) {
        animators.remove(key)?.reset()
    }

    /** The view's size depends on content that changed. */
    fun markDirty() {
        view.requestLayout()
    }

    /** Whether failed image loads are tried again (the node's "retry" attribute). */
    fun hasEnableImageRetry(): Boolean = viewModel?.attrs?.get("retry") == true

    /** A script's callComponent call to this node; plain nodes take none. */
    open fun onJSCallComponent(proto: IJSBridgeProtoWrapper) {
        proto.callError(-1, "${viewModel?.type} 不支持 callComponent", null)
    }

    open fun onAttachedToWindow() {}

    open fun onDetachedFromWindow() {}

    open fun onVisibilityChanged(visible: Boolean) {}

    open fun release() {
        clearAnimators()
    }

    class NodeAdapter(val node: CardNode)

    /** Animated properties of a view; sizes in pixels. */
    class AnimatorWrapper(private val view: View) {
        var width: Int
            get() = view.width
            set(value) {
                view.layoutParams?.let { it.width = value; view.layoutParams = it }
            }
        var height: Int
            get() = view.height
            set(value) {
                view.layoutParams?.let { it.height = value; view.layoutParams = it }
            }
        var alpha: Float
            get() = view.alpha
            set(value) { view.alpha = value }
        var translationX: Float
            get() = view.translationX
            set(value) { view.translationX = value }
        var translationY: Float
            get() = view.translationY
            set(value) { view.translationY = value }
        var scaleX: Float
            get() = view.scaleX
            set(value) { view.scaleX = value }
        var scaleY: Float
            get() = view.scaleY
            set(value) { view.scaleY = value }
        var rotation: Float
            get() = view.rotation
            set(value) { view.rotation = value }
    }
}
