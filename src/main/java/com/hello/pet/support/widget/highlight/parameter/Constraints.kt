/*
 * Places a tips view against a highlighted view through a list of edge-to-edge constraints.
 * Callers start from the single-item values in the companion and join them with plus. plus puts
 * the two lists together in order and does not merge or check them, so repeated or clashing items
 * stay in the list.
 */
package com.hello.pet.support.widget.highlight.parameter

/**
 * Where the tips view goes against the highlighted view; one horizontal and one vertical
 * constraint are joined with `+`.
 */
class Constraints private constructor(val items: List<Item>) {

    enum class Item {
        TOP_TO_TOP, TOP_TO_BOTTOM, BOTTOM_TO_TOP, BOTTOM_TO_BOTTOM,
        START_TO_START, START_TO_END, END_TO_START, END_TO_END
    }

    /**
     * Returns a new instance and changes neither operand. For example, TopToBottomOfHighlight +
     * StartToStartOfHighlight gives items [TOP_TO_BOTTOM, START_TO_START].
     */
    operator fun plus(other: Constraints) = Constraints(items + other.items)

    companion object {
        val TopToTopOfHighlight = Constraints(listOf(Item.TOP_TO_TOP))
        val TopToBottomOfHighlight = Constraints(listOf(Item.TOP_TO_BOTTOM))
        val BottomToTopOfHighlight = Constraints(listOf(Item.BOTTOM_TO_TOP))
        val BottomToBottomOfHighlight = Constraints(listOf(Item.BOTTOM_TO_BOTTOM))
        val StartToStartOfHighlight = Constraints(listOf(Item.START_TO_START))
        val StartToEndOfHighlight = Constraints(listOf(Item.START_TO_END))
        val EndToStartOfHighlight = Constraints(listOf(Item.END_TO_START))
        val EndToEndOfHighlight = Constraints(listOf(Item.END_TO_END))
    }
}
