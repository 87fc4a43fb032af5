package com.hello.pet.support.widget.highlight.parameter

/**
 * Where a tip sits against the highlighted view: one horizontal and one vertical rule, joined
 * with `+`.
 */
class Constraints private constructor(val rules: List<Rule>) {

    enum class Rule {
        StartToStart, StartToEnd, EndToEnd, EndToStart, TopToTop, TopToBottom, BottomToBottom, BottomToTop
    }

    operator fun plus(other: Constraints): Constraints = Constraints(rules + other.rules)

    companion object {
        val StartToStartOfHighlight = Constraints(listOf(Rule.StartToStart))
        val StartToEndOfHighlight = Constraints(listOf(Rule.StartToEnd))
        val EndToEndOfHighlight = Constraints(listOf(Rule.EndToEnd))
        val EndToStartOfHighlight = Constraints(listOf(Rule.EndToStart))
        val TopToTopOfHighlight = Constraints(listOf(Rule.TopToTop))
        val TopToBottomOfHighlight = Constraints(listOf(Rule.TopToBottom))
        val BottomToBottomOfHighlight = Constraints(listOf(Rule.BottomToBottom))
        val BottomToTopOfHighlight = Constraints(listOf(Rule.BottomToTop))
    }
}
