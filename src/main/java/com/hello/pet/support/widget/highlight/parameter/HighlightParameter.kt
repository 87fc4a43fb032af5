package com.hello.pet.support.widget.highlight.parameter

import android.view.View
import com.hello.pet.support.widget.highlight.shape.RectShape

/**
 * What a highlight shows: the view it cuts out (itself or by id in the activity), the shape of the
 * hole, and the tips view placed by its constraints and offset.
 */
class HighlightParameter private constructor(
    val highlightView: View?,
    val highlightViewId: Int,
    val tipsView: View?,
    val shape: RectShape,
    val constraints: Constraints,
    val marginOffset: MarginOffset,
) {

    class Builder {
        private var highlightView: View? = null
        private var viewId: Int = View.NO_ID
        private var tipsView: View? = null
        private var shape = RectShape()
        private var constraints = Constraints.TopToBottomOfHighlight + Constraints.StartToStartOfHighlight
        private var marginOffset = MarginOffset()

        fun setHighlightView(view: View?) = apply { highlightView = view }
        fun setHighlightViewId(id: Int) = apply { viewId = id }
        fun setTipsView(view: View) = apply { tipsView = view }
        fun setHighlightShape(shape: RectShape) = apply { this.shape = shape }
        fun setConstraints(constraints: Constraints) = apply { this.constraints = constraints }
        fun setMarginOffset(offset: MarginOffset) = apply { marginOffset = offset }

        fun build() = HighlightParameter(highlightView, viewId, tipsView, shape, constraints, marginOffset)
    }
}
