package com.cytavel.magiccube.loader.insert

/**
 * A loaded card in a dialog, ready to show.
 */
interface IWKInsert {
    fun show()

    fun dismiss()

    fun isShowing(): Boolean

    fun setDialogListener(listener: IWKInsertDialogListener?)
}
