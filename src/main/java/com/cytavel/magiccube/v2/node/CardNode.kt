package com.cytavel.magiccube.v2.node

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.template.Template

/**
 * A node of a card: its view model, the template it is shown with, its children and, once
 * rendered, its widget.
 */
class CardNode(val viewModel: BaseViewModel, var template: Template) {

    val children = mutableListOf<CardNode>()
    var parent: CardNode? = null
        private set
    var widget: BaseWidget<View>? = null

    /** What the node's widget recorded about it, read back by getNodeAttrById. */
    val attrs = HashMap<String, Any?>()

    /** The card's data, held by the root. */
    var cardData: CardData? = null

    fun addChild(child: CardNode) {
        child.parent = this
        children.add(child)
    }

    fun data(): CardData? = cardData ?: parent?.data()

    /** This node or the first one below it with the id. */
    fun findNode(nodeId: String): CardNode? {
        if (viewModel.id == nodeId) return this
        children.forEach { child -> child.findNode(nodeId)?.let { return it } }
        return null
    }

    private fun forEachWidget(block: (BaseWidget<View>) -> Unit) {
        widget?.let(block)
        children.forEach { it.forEachWidget(block) }
    }

    fun onAttachedToWindow() = forEachWidget { it.onAttachedToWindow() }

    fun onDetachedFromWindow() = forEachWidget { it.onDetachedFromWindow() }

    fun onVisibilityChanged(visible: Boolean) = forEachWidget { it.onVisibilityChanged(visible) }

    /** A picture of the node's view as it is laid out; null before it has a size. */
    fun getBitmap(): Bitmap? {
        val view = widget?.view ?: return null
        if (view.width <= 0 || view.height <= 0) return null
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also {
            view.draw(Canvas(it))
        }
    }

    fun release() {
        forEachWidget { it.release() }
    }
}
