/*
 * Renders the ticket-style ad template registered under the key in TICKET_TEMPLATE. The
 * constructor inflates the ticket layout into this view and records its template type. bindingData
 * converts the ad's segment into a TicketBean. It then fills in the image and the title and
 * subtitle with their text colors. Corner rounding and insert click listeners are accepted but
 * ignored.
 */
package com.cytavel.advertbundle.ads.homepage.banner.template

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.advertbundle.ads.homepage.banner.model.entity.TicketBean
import com.cytavel.imageloader.load

class TicketTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    /**
     * Set in init, and replaceable later through setTemplateType.
     */
    private var templateType: TemplateType

    init {
        LayoutInflater.from(context)
            .inflate(
                R.layout.ad_view_home_page_ticket_template,
                this
            )
        templateType = TemplateType(TICKET_TEMPLATE)
    }

    override fun getView(): View {
        return this
    }

    /**
     * Converting segment to JSON and back turns it from whatever type it holds into a TicketBean;
     * a null result leaves the views showing their previous content.
     */
    override fun bindingData(templateBean: TemplateBean?) {
        JsonUtils.fromJson(
            JsonUtils.toJson(templateBean?.segment),
            TicketBean::class.java
        )?.let {
            findViewById<RatioImageView>(R.id.imageIv).load(it.img)
            findViewById<TextView>(R.id.titleTv).text = it.main_title
            findViewById<TextView>(R.id.titleTv).setTextColor(it.mainColor)
            findViewById<TextView>(R.id.subTitleTv).text = it.second_title
            findViewById<TextView>(R.id.subTitleTv).setTextColor(it.subColor)
        }
    }

    override fun getTemplateType(): TemplateType {
        return this.templateType
    }

    override fun setTemplateType(templateType: TemplateType) {
        this.templateType = templateType
    }

    /**
     * Left empty, so any rounding helper passed in has no effect on this template.
     */
    override fun setItemRoundCorner(helper: HBItemRoudHelper?) {

    }

    override fun setInsertCLickListener(listener: ITemplate.InsertClickListener?) {

    }

    companion object {
        const val TICKET_TEMPLATE = "temp_ai_text"
    }
}
