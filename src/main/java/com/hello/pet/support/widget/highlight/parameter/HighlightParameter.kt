package com.hello.pet.support.widget.highlight.parameter

import android.view.View

/**
 * One highlight of a guide: the view it points at (by id or itself), the tip shown beside it, where
 * and how far off.
 */
class HighlightParameter private constructor(
    val highlightViewId: Int,
    val highlightView: View?,
    val tipsView: View?,
    val constraints: Constraints,
    val marginOffset: MarginOffset
) {

    class Builder {
        private var highlightViewId = View.NO_ID
        private var highlightView: View? = null
        private var tipsView: View? = null
        private var constraints = Constraints.TopToBottomOfHighlight + Constraints.StartToStartOfHighlight
        private var marginOffset = MarginOffset()

        fun setHighlightViewId(id: Int) = apply { highlightViewId = id }

        fun setHighlightView(view: View) = apply { highlightView = view }

        fun setTipsView(view: View) = apply { tipsView = view }

        fun setConstraints(constraints: Constraints) = apply { this.constraints = constraints }

        fun setMarginOffset(offset: MarginOffset) = apply { marginOffset = offset }

        fun build() = HighlightParameter(highlightViewId, highlightView, tipsView, constraints, marginOffset)
    }
}
