package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.CardEvents

/**
 * The template of a list node: its items (the list its "dataSource" names) and the item layouts
 * by item type (a child's "itemType", else "default"; an item picks its layout by its own
 * "itemType").
 */
class ListTemplate(
    viewModel: LayoutViewModel,
    templateData: TemplateData?,
    sharedData: TemplateData?,
    cardEvents: CardEvents?,
    index: Int = -1
) : Template(templateData, sharedData, cardEvents, index) {

    val itemTypeVMMap: Map<String, BaseViewModel> =
        viewModel.children.associateBy { it.attrs["itemType"]?.toString() ?: DEFAULT_TYPE }

    val wholeData: Any? = sharedData?.data

    val dataList: List<Any?>? = resolve(viewModel.dataSource).asList()

    fun isReady(): Boolean = dataList != null

    companion object {
        const val DEFAULT_TYPE = "default"
    }
}
