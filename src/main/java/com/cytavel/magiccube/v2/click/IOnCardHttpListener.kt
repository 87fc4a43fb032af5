/*
 * Receives a card's HTTP action together with the widget it came from and its action info.
 */
package com.cytavel.magiccube.v2.click

import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.template.action.TemplateActionInfo

interface IOnCardHttpListener {
    /**
     * @param widget 组件对象
     * @param info 动作信息
     */
    fun onCardHttp(widget: BaseWidget<View>, info: TemplateActionInfo)
}
