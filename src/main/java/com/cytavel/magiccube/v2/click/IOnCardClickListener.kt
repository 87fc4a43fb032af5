package com.cytavel.magiccube.v2.click

import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget

/** Takes a tap on a card's node that carries a click url. */
interface IOnCardClickListener {
    fun onCardClick(widget: BaseWidget<View>, url: String)
}
