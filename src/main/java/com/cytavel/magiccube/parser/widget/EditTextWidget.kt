/*
 * Renders an input node: the base style, then the hint and the starting text from the resolved
 * attributes.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.widget.EditText
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.Template

/** An input: "placeholder" and the "value" it starts with. */
class EditTextWidget(context: Context) : BaseWidget<EditText>(context) {

    override fun initView(): EditText = EditText(context)

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        view.hint = template.resolve(baseViewModel.attrs["placeholder"]).asString()
        // The text is replaced only when it differs, so re-rendering with the same value keeps the
        // user's cursor. A null value leaves the text untouched.
        template.resolve(baseViewModel.attrs["value"]).asString()?.let {
            if (view.text.toString() != it) view.setText(it)
        }
    }
}
