package com.cytavel.magiccube.v2.customer

/** A component that wants to read its node's attributes. */
interface IWKCustomComponentHandlerInjector {
    fun injectCustomComponentHandler(handler: IWKCustomComponentHandler)
}
