package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.CardEvents
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.template.Template

/**
 * Builds a card's node tree from its layout and data, and the renders that show it.
 */
interface IVNodeEngine {
    fun bindStyleState(styleState: CardEvents)

    fun createNode(layoutModel: LayoutViewModel, cardData: CardData): CardNode?

    /** Shows the same tree with new data. */
    fun updateNode(node: CardNode, cardData: CardData)

    /** The tree of a layout shown with the template (list items). */
    fun buildNode(viewModel: BaseViewModel, template: Template): CardNode

    /** Shows an item's tree with another item's template. */
    fun rebind(node: CardNode, template: Template)

    fun createRender(): CardRender
}
