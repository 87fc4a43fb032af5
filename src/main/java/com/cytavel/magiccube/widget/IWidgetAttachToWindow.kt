package com.cytavel.magiccube.widget

/** A view that tells when it is attached to or detached from a window and when it shows. */
interface IWidgetAttachToWindow {
    fun setWidgetAttachToWindowChanged(listener: IOnWidgetAttachToWindowChanged?)
}
