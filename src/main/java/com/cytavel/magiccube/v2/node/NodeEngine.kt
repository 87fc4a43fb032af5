/*
 * Builds and rebinds node trees. createNode wraps the card's data in one root template, and
 * buildNode mirrors the layout so that every node shares its parent's template. List nodes get
 * their own ListTemplate and no child nodes.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.CardEvents
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.template.ListTemplate
import com.cytavel.magiccube.v2.template.Template

/**
 * The node engine: one node per view model, containers' children below them; a list's items are
 * built by the list itself.
 */
class NodeEngine : IVNodeEngine {

    private var styleState: CardEvents? = null

    override fun bindStyleState(styleState: CardEvents) {
        this.styleState = styleState
    }

    override fun createNode(layoutModel: LayoutViewModel, cardData: CardData): CardNode? {
        // rawData hands over the card's own map rather than a copy, and the same scope serves as
        // both the template's data and its shared data.
        val scope = Template.TemplateData(cardData.rawData())
        // The data is kept on the root only; data() on any descendant finds it through its
        // parents.
        return buildNode(layoutModel, Template(scope, scope, styleState)).also { it.cardData = cardData }
    }

    /**
     * The tree's shape stays the same; only each node's template is replaced.
     */
    override fun updateNode(node: CardNode, cardData: CardData) {
        node.cardData = cardData
        val scope = Template.TemplateData(cardData.rawData())
        rebind(node, Template(scope, scope, styleState))
    }

    override fun buildNode(viewModel: BaseViewModel, template: Template): CardNode {
        val node = CardNode(viewModel, templateOf(viewModel, template))
        if (viewModel is LayoutViewModel && viewModel.type != LIST) {
            viewModel.children.forEach { node.addChild(buildNode(it, template)) }
        }
        return node
    }

    override fun rebind(node: CardNode, template: Template) {
        node.template = templateOf(node.viewModel, template)
        node.children.forEach { rebind(it, template) }
    }

    private fun templateOf(viewModel: BaseViewModel, template: Template): Template =
        if (viewModel is LayoutViewModel && viewModel.type == LIST) {
            // A list node's template carries the parent template's data, shared data, events and
            // index into its items.
            ListTemplate(viewModel, template.templateData, template.sharedData, template.cardEvents, template.index)
        } else {
            template
        }

    override fun createRender(): CardRender = CardRender()

    companion object {
        const val LIST = "list"
    }
}
