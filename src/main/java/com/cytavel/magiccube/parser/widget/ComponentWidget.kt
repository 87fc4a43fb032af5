/*
 * Shows a node through an IWKGlobalComponentService. The service makes the view. Each render
 * applies the shared style through BaseWidget, then gives the service an attribute reader and the
 * resolved data. Lifecycle calls, script calls and release are passed on to the service, so the
 * widget keeps no state beyond the base class.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.customer.IWKCustomComponentHandler
import com.cytavel.magiccube.v2.customer.IWKCustomComponentHandlerInjector
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService
import com.cytavel.magiccube.v2.customer.IWKJSCallComponentService
import com.cytavel.magiccube.v2.js.bridges.widgetkit.IJSBridgeProtoWrapper
import com.cytavel.magiccube.v2.template.Template

/**
 * A node shown by a native component (a registered or the card's own one); the component reads
 * the node's attributes, gets its "data" and takes scripts' callComponent calls.
 */
class ComponentWidget(context: Context, private val service: IWKGlobalComponentService<*>) : BaseWidget<View>(context) {

    override fun initView(): View = service.createView(context)

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        (service as? IWKCustomComponentHandlerInjector)?.injectCustomComponentHandler(object : IWKCustomComponentHandler {
            override fun getAttribute(name: String): String? =
                template.resolve(baseViewModel.attrs[name]).asString()
        })
        // The service gets the resolved "data" attribute, the card's whole data from the template
        // and the item index.
        service.render(template.resolve(baseViewModel.attrs["data"]).raw, template.templateData?.data, template.index)
    }

    override fun onJSCallComponent(proto: IJSBridgeProtoWrapper) {
        val callable = service as? IWKJSCallComponentService
        // A service that takes no script calls falls back to the base reply, an error with code
        // -1.
        if (callable == null) super.onJSCallComponent(proto) else callable.onJSCallComponent(proto)
    }

    override fun onAttachedToWindow() = service.onAttachedToWindow()

    override fun onDetachedFromWindow() = service.onDetachedFromWindow()

    override fun onVisibilityChanged(visible: Boolean) = service.onVisibilityChanged(visible)

    override fun release() {
        super.release()
        service.release()
    }
}
