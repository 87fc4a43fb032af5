/*
 * Applies a LineViewModel's resolved line type, color and dash intervals to a LineView. It touches
 * only the properties whose resolved strings are non-blank and redraws once if any was set.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.parser.CubeGlobalHandlers
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.LineView

class LineWidget(context: Context) : BaseWidget<LineView>(context) {
    override fun initView(): LineView {
        return LineView(context)
    }

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        if (baseViewModel !is LineViewModel) {
            return
        }
        val lineType = template.resolve(baseViewModel.lineType).asString()
        val lineColor = template.resolve(baseViewModel.lineColor).asString()
        val lineLength = template.resolve(baseViewModel.lineLength).asString()
        val spaceLength = template.resolve(baseViewModel.spaceLength).asString()

        var isSetParams = false
        if (!lineType.isNullOrBlank()){
            view.lineType = lineType
            isSetParams = true
        }
        if (!lineColor.isNullOrBlank()) {
            view.lineColor = ColorParser.parseColor(lineColor)
            isSetParams = true
        }
        // Intervals change only when both lengths are present. For example, lineLength "4" with a
        // blank spaceLength leaves the current intervals as they were.
        if (!lineLength.isNullOrBlank() && !spaceLength.isNullOrBlank()){
            view.setIntervals(CubeGlobalHandlers.parseFloatValue(lineLength),CubeGlobalHandlers.parseFloatValue(spaceLength))
            isSetParams = true
        }
        // A single invalidate covers all changes. None is issued when every value was blank, so
        // the view keeps its previous state.
        if (isSetParams){
            view.invalidate()
        }
    }
}
