package com.cytavel.magiccube.loader.insert

interface IWKInsertDialogListener {
    fun onShowing()

    /** @param byUser closed by the user (back, an outside tap), not by dismiss() */
    fun onDismiss(byUser: Boolean)
}
