/*
 * Binds list items to node trees. The caller sets the type-to-view-model map, the card events and
 * the whole data, then resets the list. An item's "itemType" picks its view type. Binding builds
 * or rebinds a CardNode with a Template scoped to the item, renders it through the card's node
 * engine and puts the view into the holder's FrameLayout.
 */
package com.cytavel.magiccube.parser.widget

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.CardEvents
import com.cytavel.magiccube.v2.node.CardNode
import com.cytavel.magiccube.v2.template.ListTemplate
import com.cytavel.magiccube.v2.template.Template

/**
 * The items of a DSL list: each item is a node tree of its type's layout, shown with the item as
 * its scope and the card's data around it.
 */
class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ItemHolder>() {

    private var itemTypeVMMap: Map<String, BaseViewModel> = emptyMap()
    private var types: List<String> = emptyList()
    private var cardEvents: CardEvents? = null
    private var wholeData: Any? = null
    private val dataList = ArrayList<Any?>()

    class ItemHolder(val container: FrameLayout) : RecyclerView.ViewHolder(container) {
        var node: CardNode? = null
    }

    fun bindItemTypeVMMap(map: Map<String, BaseViewModel>) {
        itemTypeVMMap = map
        // View types are indexes into this key list, so its order must not change while items are
        // shown.
        types = map.keys.toList()
    }

    fun bindCardContext(events: CardEvents?) {
        cardEvents = events
    }

    fun bindWholeData(data: Any?) {
        wholeData = data
    }

    fun resetDataList(list: List<Any?>?) {
        dataList.clear()
        list?.let { dataList.addAll(it) }
        // Each reset redraws every item, because no per-item change is reported.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    override fun getItemViewType(position: Int): Int {
        // Items that are not maps, or that have no "itemType", use the default type. An unknown
        // type also falls back to the default type's index, which is -1 when the map has no
        // default type.
        val type = (dataList[position] as? Map<*, *>)?.get("itemType")?.toString() ?: ListTemplate.DEFAULT_TYPE
        return types.indexOf(type).takeIf { it >= 0 } ?: types.indexOf(ListTemplate.DEFAULT_TYPE)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val container = FrameLayout(parent.context)
        container.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return ItemHolder(container)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Binding is skipped when the view type has no view model or there is no node engine. The
        // holder then keeps its old views.
        val viewModel = types.getOrNull(getItemViewType(position))?.let { itemTypeVMMap[it] } ?: return
        val engine = cardEvents?.nodeEngine() ?: return
        val template = Template(
            Template.TemplateData(dataList[position]), Template.TemplateData(wholeData), cardEvents, position
        )
        // A holder's node is reused only if it was built from this same view model instance;
        // otherwise a new tree is built and stored.
        val node = holder.node?.takeIf { it.viewModel === viewModel }
        val itemNode = if (node == null) {
            engine.buildNode(viewModel, template).also { holder.node = it }
        } else {
            engine.rebind(node, template)
            node
        }
        val widget = engine.createRender().withConfig(cardEvents?.currentConfig())
            .withStyleState(cardEvents).render(holder.container.context, itemNode)
        // A view can have only one parent, so the rendered view is taken from any other parent
        // before it goes into this container. Nothing changes when it is already here.
        if (widget.view.parent !== holder.container) {
            holder.container.removeAllViews()
            (widget.view.parent as? ViewGroup)?.removeView(widget.view)
            holder.container.addView(widget.view)
        }
    }
}
