package com.cytavel.ads.template

import android.view.View
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.type.TemplateType

/**
 * A view that shows a creative of its template.
 */
interface ITemplate {

    /** Told when an insert ad's template is clicked. */
    interface InsertClickListener {
        fun onInsertClick(view: View)
    }

    fun getView(): View

    fun bindingData(templateBean: TemplateBean?)

    fun getTemplateType(): TemplateType

    fun setTemplateType(templateType: TemplateType)

    fun setItemRoundCorner(helper: HBItemRoudHelper?)

    fun setInsertCLickListener(listener: ITemplate.InsertClickListener?)
}
